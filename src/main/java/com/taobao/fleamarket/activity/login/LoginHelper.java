package com.taobao.fleamarket.activity.login;

import com.taobao.android.loginbusiness.ILoginCallBack;
import com.taobao.android.loginbusiness.TaobaoLogin;

/**
 * Login entry of the screens. A signed-in user gets onSuccess at once; otherwise the login page
 * opens and the callback hears the outcome.
 */
public class LoginHelper {

    public static void login(ILoginCallBack callBack) {
        TaobaoLogin.getInstance().login(callBack);
    }

    public static void checkLogin(ILoginCallBack callBack) {
        login(callBack);
    }

    public static void requireLogin(ILoginCallBack callBack) {
        login(callBack);
    }

    public static void logout(ILoginCallBack callBack) {
        TaobaoLogin.getInstance().logout(callBack);
    }
}
