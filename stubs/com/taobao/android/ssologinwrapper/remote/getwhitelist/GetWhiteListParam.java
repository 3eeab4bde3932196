package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Request of the single-sign-on call com.taobao.mtop.sso.getWhiteList. */
public class GetWhiteListParam implements IMTOPDataObject {

    private String API_NAME = "com.taobao.mtop.sso.getWhiteList";
    private String VERSION = "1.0";
    public String ttid;
    public String imei;
    public String imsi;
    public String t;
    public String deviceId;
    public String extra;
    public String appKey;

    public GetWhiteListParam(String ttid, String imei, String imsi, String t, String deviceId, String extra, String appKey) {
        this.ttid = ttid;
        this.imei = imei;
        this.imsi = imsi;
        this.t = t;
        this.deviceId = deviceId;
        this.extra = extra;
        this.appKey = appKey;
    }
}
