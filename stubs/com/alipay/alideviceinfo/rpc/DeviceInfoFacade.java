// Stand-in for the device-info service's remote interface (answered on this device by
// AccountGatewayStandIn, which keeps the reports).
package com.alipay.alideviceinfo.rpc;

import com.alipay.alideviceinfo.rpc.vo.DeviceInfoVO;

public interface DeviceInfoFacade {
    void reportDeviceInfo(DeviceInfoVO info);
}
