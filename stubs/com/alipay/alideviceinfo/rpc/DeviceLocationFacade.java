// Stand-in for the device-info service's remote interface (answered on this device by
// AccountGatewayStandIn, which keeps the reports).
package com.alipay.alideviceinfo.rpc;

import com.alipay.alideviceinfo.rpc.vo.DeviceLocationVO;

public interface DeviceLocationFacade {
    void reportDeviceLocation(DeviceLocationVO info);
}
