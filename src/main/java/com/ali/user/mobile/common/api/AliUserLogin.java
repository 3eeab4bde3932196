package com.ali.user.mobile.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.login.ui.UserLoginActivity;

/** The app's entry to the login pages. */
public class AliUserLogin {

    /** The look of the login pages from now on. */
    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        ApiConfig.mAppreanceExtentions = extensions;
    }

    public void openLoginPage(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
