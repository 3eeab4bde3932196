package com.taobao.android.loginbusiness;

/** The outcomes of a login that a caller hears of. */
public interface ILoginCallBack {
    void onSuccess();

    void onFailed();

    void onCancel();

    void onLogout();

    void isInLogin();
}
