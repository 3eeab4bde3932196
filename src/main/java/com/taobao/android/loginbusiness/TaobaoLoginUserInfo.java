package com.taobao.android.loginbusiness;

import com.taobao.login4android.Login;

public class TaobaoLoginUserInfo {

    /**
     * @return 是否登录
     * */
    public static boolean isLogin() {
        // Counts as logged in only when Login reports the session as valid; toLogin and
        // loginUntilDone both branch on this.
        return Login.checkSessionValid();
    }

    /**
     * 获取 login sdk sid
     * */
    public static String getSid() {
        // The remaining getters pass straight through to Login with no caching here.
        return Login.getSid();
    }

    /**
     * 获取 login sdk ecode
     * */
    public static String getEcode() {
        return Login.getEcode();
    }

    /**
     * 获取 login sdk userId
     * */
    public static String getUserId() {
        return Login.getUserId();
    }

    /**
     * 获取 login sdk 获取用户信息中的nick
     * */

    public static String getNick() {
        return Login.getNick();
    }

    /**
     * 获取 login sdk 获取用户信息中获取用户头像getHeadPicLink
     * */

    public static String getHeadPicLink() {
        return Login.getHeadPicLink();
    }


}
