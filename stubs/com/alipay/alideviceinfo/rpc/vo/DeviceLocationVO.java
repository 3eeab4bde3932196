// Stand-in for the device-info service's data: one location report.
package com.alipay.alideviceinfo.rpc.vo;

import java.io.Serializable;

public class DeviceLocationVO implements Serializable {
    public String apdId;
    public String lbsInfo;
}
