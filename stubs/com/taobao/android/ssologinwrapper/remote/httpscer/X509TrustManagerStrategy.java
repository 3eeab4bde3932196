package com.taobao.android.ssologinwrapper.remote.httpscer;

import javax.net.ssl.X509TrustManager;

/** Holds the trust manager that single-sign-on HTTPS calls use. */
public final class X509TrustManagerStrategy {

    private static volatile X509TrustManager trustManager;

    private X509TrustManagerStrategy() {
    }

    public static void setX509TrustManager(X509TrustManager manager) {
        trustManager = manager;
    }

    public static X509TrustManager getX509TrustManager() {
        return trustManager;
    }
}
