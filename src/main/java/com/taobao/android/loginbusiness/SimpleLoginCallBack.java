/*
 * Folds every non-success event into onFailed(LoginAction), each with a distinct action, and makes
 * those event methods final. Subclasses can therefore override only onSuccess and the one-argument
 * onFailed.
 */
package com.taobao.android.loginbusiness;

public class SimpleLoginCallBack extends LoginCallBack {
    /**
     * 登录成功
     * */
    @Override
    public void onSuccess() {
    }

    public void onFailed(LoginAction loginAction) {
    }

    /**
     * 登录失败
     * */
    @Override
    final public void onFailed() {
        onFailed(LoginAction.NOTIFY_LOGIN_FAILED);
    }

    @Override
    final public void onCancel() {
        onFailed(LoginAction.NOTIFY_LOGIN_CANCEL);
    }

    @Override
    final public void onLogout() {
        onFailed(LoginAction.NOTIFY_LOGOUT);

    }

    @Override
    final public void isInLogin() {
        onFailed(LoginAction.NOTIFY_IS_IN_LOGIN);
    }
}
