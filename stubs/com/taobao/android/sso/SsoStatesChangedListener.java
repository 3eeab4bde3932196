package com.taobao.android.sso;

/** Hears that another app signed in or out with a shared login. */
public interface SsoStatesChangedListener {

    void onSsoLogin(String accountId, String akp);

    void onSsoLogout(String accountId, String akp);
}
