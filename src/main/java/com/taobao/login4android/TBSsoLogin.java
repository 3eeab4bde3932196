package com.taobao.login4android;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.android.sso.v2.model.ISsoRemoteParam;

/**
 * Sign-in with the account of another app of the family. No such app answers here, so the
 * sign-in falls back to this app's own login page.
 */
public class TBSsoLogin {
    public static void login(Activity activity, Bundle ssoResult, ISsoRemoteParam param) {
        Login.login(true);
    }
}
