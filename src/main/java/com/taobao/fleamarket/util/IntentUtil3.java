package com.taobao.fleamarket.util;

import android.content.Intent;

/**
 * Tells an intent that must wait for sign-in; see NeedLoginChecker.
 */
public class IntentUtil3 {

    public static boolean needLogin(Intent intent) {
        return NeedLoginChecker.isLoginRequired(intent);
    }
}
