package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Request of the single-sign-on call com.taobao.mtop.sso.getSsoViewInfo. */
public class GetSsoViewInfoParam implements IMTOPDataObject {

    private String API_NAME = "com.taobao.mtop.sso.getSsoViewInfo";
    private String VERSION = "1.0";
    public String ttid;
    public String imei;
    public String imsi;
    public String t;
    public String deviceId;
    public String appKey;
    public String apdid;
    public String umidToken;

    public GetSsoViewInfoParam(String ttid, String imei, String imsi, String t, String deviceId, String appKey, String apdid, String umidToken) {
        this.ttid = ttid;
        this.imei = imei;
        this.imsi = imsi;
        this.t = t;
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.apdid = apdid;
        this.umidToken = umidToken;
    }
}
