package com.taobao.android.ssologinwrapper.remote.httpscer;

public class X509TrustManagerStrategy {
}
