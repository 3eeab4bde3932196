package com.taobao.android.loginbusiness;

/** Hands out the login business. */
public class e {
    public static ITaobaoLogin a() {
        return TaobaoLogin.getInstance();
    }
}
