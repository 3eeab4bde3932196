// Stand-in for the device-id SDK: a device id and its client part.
package com.alipay.mobilesecuritysdk.model;

public class ApdidInfo {
    private String apdid;
    private String apdidc;

    public String getApdid() { return apdid; }
    public void setApdid(String apdid) { this.apdid = apdid; }
    public String getApdidc() { return apdidc; }
    public void setApdidc(String apdidc) { this.apdidc = apdidc; }
}
