package com.taobao.android.ssologinwrapper;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

/**
 * Single sign-on between the apps of one account family. No other such app is on the device
 * here: a shared token is kept for this app under its account type, and state changes come only
 * from this app.
 */
public class SsoLoginWrapper {
    private static final String PREFS = "sso_login_wrapper";
    private final Context context;
    private final ISsoRemoteRequestParam param;
    private SsoStatesChangedListener listener;

    public SsoLoginWrapper(Context context, ISsoRemoteRequestParam param) {
        this.context = context.getApplicationContext();
        this.param = param;
    }

    public void regSsoStateListener(SsoStatesChangedListener listener) {
        this.listener = listener;
    }

    public String taobaoAccountType() {
        return "com.taobao";
    }

    public String alipayAccountType() {
        return "com.alipay";
    }

    /** Keeps the token, with the user's name and picture, under the account type. */
    public void shareSsoToken(String ssoToken, String userName, String photoUrl, String accountType)
            throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        if (TextUtils.isEmpty(accountType)) {
            throw new AuthenticatorException("no account type");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(accountType + ".token", ssoToken).putString(accountType + ".name", userName)
                .putString(accountType + ".photo", photoUrl).commit();
    }
}
