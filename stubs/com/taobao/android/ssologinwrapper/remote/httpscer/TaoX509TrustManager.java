package com.taobao.android.ssologinwrapper.remote.httpscer;

public class TaoX509TrustManager {
}
