package com.taobao.android.loginbusiness;

/** The auto-login callback of the app's start; a() hands out the login business. */
public class d extends LoginCallBack {
    public static ITaobaoLogin a() {
        return TaobaoLogin.getInstance();
    }
}
