package com.taobao.fleamarket.activity.login;

import android.content.Context;

/** A screen's login callback: a failed login opens the login page again (see FishLoginCallBack). */
public class LoginCallback extends FishLoginCallBack {
    public LoginCallback(Context context) {
        super(context);
    }
}
