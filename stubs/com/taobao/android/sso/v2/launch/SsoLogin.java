package com.taobao.android.sso.v2.launch;

import android.content.Intent;

import com.taobao.android.sso.v2.launch.exception.SSOException;

/** Plain stand-in for the single-sign-on SDK (an account service): no other app shares a login here. */
public final class SsoLogin {

    private SsoLogin() {
    }

    /**
     * Reads the answer intent of a sign-on app: its extras go to onSuccess when it carries
     * "result" = "success", else onFail.
     */
    public static void handleResultIntent(ILoginListener listener, Intent intent) {
        if (listener == null) {
            return;
        }
        if (intent != null && intent.getExtras() != null && "success".equals(intent.getStringExtra("result"))) {
            listener.onSuccess(intent.getExtras());
        } else {
            listener.onFail(new SSOException("no single sign-on answer"));
        }
    }
}
