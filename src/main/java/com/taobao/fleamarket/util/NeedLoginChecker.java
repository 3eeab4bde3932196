package com.taobao.fleamarket.util;

import android.content.ComponentName;
import android.content.Intent;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.NeedLogin;

/**
 * Tells the screens marked @NeedLogin, and the intents that would open one while nobody is
 * signed in.
 */
public class NeedLoginChecker {

    public static boolean isLoginRequired(Class<?> clazz) {
        return clazz != null && clazz.getAnnotation(NeedLogin.class) != null;
    }

    /**
     * True when nobody is signed in and the intent names a screen marked @NeedLogin; intents
     * without a component of this app's classes need no login.
     */
    public static boolean isLoginRequired(Intent intent) {
        if (intent == null || UserLoginInfo.getInstance().isLogin()) {
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        try {
            return isLoginRequired(Class.forName(component.getClassName(), false, NeedLoginChecker.class.getClassLoader()));
        } catch (Throwable e) {
            return false;
        }
    }
}
