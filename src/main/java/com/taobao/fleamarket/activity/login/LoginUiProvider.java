package com.taobao.fleamarket.activity.login;

import com.taobao.android.loginbusiness.LoginUIContext;

/** The app's looks for the login page (those of FishLoginUtil). */
public abstract class LoginUiProvider implements LoginUIContext {
    public static LoginUiProvider create() {
        final LoginUIContext context = FishLoginUtil.getLoginUIContext();
        return new LoginUiProvider() {
            @Override
            public void initAliUserLogin() {
                context.initAliUserLogin();
            }
        };
    }
}
