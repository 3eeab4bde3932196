// Stand-in for the device-info service's data: one device report.
package com.alipay.alideviceinfo.rpc.vo;

import java.io.Serializable;

public class DeviceInfoVO implements Serializable {
    public String apdid;
    public String asdk;
    public String board;
    public String brand;
    public String device;
    public String displayid;
    public String em;
    public String h;
    public String w;
    public String imei;
    public String imsi;
    public String ua;
    public String incremental;
    public String mac;
    public String manufacture;
    public String model;
    public String name;
    public String os;
    public String px;
    public String qemu;
    public String release;
    public String root;
    public String tags;
    public String sens;
    public String umid;
    public String utdid;
    public String appkey;
    public String appversion;
    public String sdkversion;
}
