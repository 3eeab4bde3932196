package com.taobao.login4android.broadcast;

/** Login events broadcast to the app; each is sent as an Intent whose action is the constant's name. */
public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS, NOTIFY_LOGIN_FAILED, NOTIFY_LOGIN_CANCEL, NOTIFY_LOGOUT, NOTIFY_IS_IN_LOGIN, SSO_LOGIN_ACTION
}
