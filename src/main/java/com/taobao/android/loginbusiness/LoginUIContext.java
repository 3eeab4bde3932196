package com.taobao.android.loginbusiness;

/** Sets up the login page's looks before it first shows. */
public interface LoginUIContext {
    void initAliUserLogin();
}
