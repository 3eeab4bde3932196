package com.taobao.android.loginbusiness;

/** The non-success login outcomes that a SimpleLoginCallBack receives in one method. */
public enum LoginAction {
    NOTIFY_LOGIN_FAILED, NOTIFY_LOGIN_CANCEL, NOTIFY_LOGOUT, NOTIFY_IS_IN_LOGIN
}
