package com.taobao.statistic.core;

/** The device's ids as the analytics SDK reports them. */
public class Device {

    private final String udid;
    private final String imei;
    private final String imsi;

    public Device(String udid, String imei, String imsi) {
        this.udid = udid;
        this.imei = imei;
        this.imsi = imsi;
    }

    public String getUdid() {
        return udid;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }
}
