/*
 * Sends a device location to the server through a DeviceLocationFacade RPC proxy built in the
 * constructor, tagged with the client apdid.
 */
package com.ali.user.mobile.app.device;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.base.rpc.RpcServiceBase;
import com.ali.user.mobile.info.ClientIdentity;
import com.ali.user.mobile.log.LoggerUtil;
import com.ali.user.mobile.rpc.RpcClient;
import com.ali.user.mobile.rpc.RpcManager;
import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.alibaba.fastjson.JSON;
import com.alipay.alideviceinfo.rpc.DeviceLocationFacade;
import com.alipay.alideviceinfo.rpc.vo.DeviceLocationVO;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

/**
 * 上报位置信息
 * 
 */
public class DeviceLocationReporter extends RpcServiceBase<DeviceLocationFacade> {

    public DeviceLocationReporter() {
        rpcManager = new RpcManager(new RpcClient(new DefaultRpcConfig() {

            @Override
            public String getUrl() {
                return AppConfig.getMobileGW();
            }
        }));

        proxy = rpcManager.getRpcProxy(DeviceLocationFacade.class);
    }

    public void reportLocation(Location location) {
        try {
            DeviceLocationVO deviceLocationInfo = new DeviceLocationVO();
            deviceLocationInfo.apdId = ClientIdentity.getInstance().getApdid();
            // The whole Location is serialized to a JSON string with fastjson, so the server
            // receives it as text.
            deviceLocationInfo.lbsInfo = JSON.toJSONString(location);
            proxy.reportDeviceLocation(deviceLocationInfo);
        } catch (RpcException e) {
            LoggerUtil.e("ReportLocationService", e);
        }
    }
}
