package com.taobao.android.ssologinwrapper.remote;

/** The device and app facts that a single-sign-on request carries. */
public interface ISsoRemoteRequestParam {

    String getTtid();

    String getImei();

    String getImsi();

    String getServerTime();

    String getDeviceId();

    String getAppKey();

    String getApdid();

    String getUmidToken();
}
