package com.taobao.android.sso.v2.model;

/** The device and app facts that a single-sign-on request carries. */
public interface ISsoRemoteParam {

    String getTtid();

    String getImei();

    String getImsi();

    String getServerTime();

    String getDeviceId();

    String getAppKey();

    String getApdid();

    String getUmidToken();
}
