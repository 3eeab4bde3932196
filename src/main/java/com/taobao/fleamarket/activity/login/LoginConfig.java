package com.taobao.fleamarket.activity.login;

import com.taobao.android.loginbusiness.LoginUIContext;

/** The login page's set-up that the start screen hands to the login business. */
public class LoginConfig {
    public static LoginUIContext getConfig() {
        return FishLoginUtil.getLoginUIContext();
    }
}
