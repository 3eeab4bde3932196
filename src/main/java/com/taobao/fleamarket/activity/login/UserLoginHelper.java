package com.taobao.fleamarket.activity.login;

import com.taobao.android.loginbusiness.ILoginCallBack;

/** The user pages' name for LoginHelper.checkLogin. */
public class UserLoginHelper {
    public static void checkLogin(ILoginCallBack callBack) {
        LoginHelper.checkLogin(callBack);
    }
}
