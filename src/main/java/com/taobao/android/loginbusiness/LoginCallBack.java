/*
 * Gives every ILoginCallBack event an empty body, so subclasses override only the events they care
 * about.
 */
package com.taobao.android.loginbusiness;

/**
 * @Comment : 登录结果回调
 */
public class LoginCallBack implements ILoginCallBack {
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void isInLogin() {

    }
}
