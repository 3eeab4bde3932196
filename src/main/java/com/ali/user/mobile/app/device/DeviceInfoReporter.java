/*
 * Gathers device identity, build properties, screen size, sensor presence and app identifiers into
 * one DeviceInfoVO and sends it through a DeviceInfoFacade RPC proxy. The constructor must run
 * first to build the RpcManager and proxy that reportDeviceInfo uses. Build properties come from
 * SystemProperties, hardware and network values from PhoneInfo, NetworkInfoUtil and SensorUtil,
 * and identifiers from ClientIdentity and the registered data provider.
 */
package com.ali.user.mobile.app.device;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.base.rpc.RpcServiceBase;
import com.ali.user.mobile.info.ClientIdentity;
import com.ali.user.mobile.info.NetworkInfoUtil;
import com.ali.user.mobile.info.PhoneInfo;
import com.ali.user.mobile.info.SensorUtil;
import com.ali.user.mobile.rpc.RpcClient;
import com.ali.user.mobile.rpc.RpcManager;
import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.util.SystemProperties;
import com.alipay.alideviceinfo.rpc.DeviceInfoFacade;
import com.alipay.alideviceinfo.rpc.vo.DeviceInfoVO;
import com.alipay.rdssecuritysdk.impl.EnvInfoCollector;

/**
 * 上报设备信息
 * 
 */
public class DeviceInfoReporter extends RpcServiceBase<DeviceInfoFacade> {

    /**
     * Builds its own RPC client whose URL is taken from AppConfig whenever the client asks getUrl,
     * then obtains the facade proxy from that manager.
     */
    public DeviceInfoReporter() {
        rpcManager = new RpcManager(new RpcClient(new DefaultRpcConfig() {

            @Override
            public String getUrl() {
                return AppConfig.getMobileGW();
            }
        }));

        proxy = rpcManager.getRpcProxy(DeviceInfoFacade.class);
    }

    public void reportDeviceInfo() {
        DeviceInfoVO req = new DeviceInfoVO();
        req.apdid = ClientIdentity.getInstance().getApdid();
        req.asdk = SystemProperties.getProperties("ro.build.version.sdk");
        req.board = SystemProperties.getProperties("ro.product.board");
        req.brand = SystemProperties.getProperties("ro.product.brand");
        req.device = SystemProperties.getProperties("ro.product.device");
        req.displayid = SystemProperties.getProperties("ro.build.display.id");

        // Despite its name, this flag holds the emulator check result, sent as "1" or "0" in em.
        boolean isDebuggable;
        isDebuggable = EnvInfoCollector.isEmulator(DataProviderHolder.getApplicationContext());
        req.em = isDebuggable ? "1" : "0";

        // Pixel counts become strings, e.g. height 1920 and width 1080 give h "1920", w "1080"
        // and, below, px "1920x1080".
        req.h = "" + PhoneInfo.getHeightPix();
        req.w = "" + PhoneInfo.getWidthPix();
        req.imei = PhoneInfo.getImei();
        req.imsi = PhoneInfo.getImsi();
        req.ua = PhoneInfo.getUA();

        req.incremental = SystemProperties.getProperties("ro.build.version.incremental");
        req.mac = NetworkInfoUtil.getWifiMac();
        req.manufacture = SystemProperties.getProperties("ro.product.manufacturer");
        req.model = SystemProperties.getProperties("ro.product.model");
        req.name = SystemProperties.getProperties("ro.product.name");
        req.os = "ANDROID";
        req.px = req.h + "x" + req.w;
        req.qemu = SystemProperties.getProperties("ro.kernel.qemu");
        req.release = SystemProperties.getProperties("ro.build.version.release");
        req.root = SystemProperties.getProperties("ro.secure");
        req.tags = SystemProperties.getProperties("ro.build.tags");

        // Eight flags join in fixed order as letter plus 1 or 0, e.g. only gravity and light
        // present gives G1T0L1A0M0D0W0P0.
        StringBuilder sb = new StringBuilder();
        sb.append(SensorUtil.hasGravitySensor() ? "G1" : "G0");
        sb.append(SensorUtil.hasGyroscopeSensor() ? "T1" : "T0");
        sb.append(SensorUtil.hasLightSensor() ? "L1" : "L0");
        sb.append(SensorUtil.hasLinearAccelerationSensor() ? "A1" : "A0");
        sb.append(SensorUtil.hasMagneticFieldSensor() ? "M1" : "M0");
        sb.append(SensorUtil.hasProximitySensor() ? "D1" : "D0");
        sb.append(SensorUtil.hasTemperatureSensor() ? "W1" : "W0");
        sb.append(SensorUtil.hasPressureSensor() ? "P1" : "P0");
        req.sens = sb.toString();

        // apdid is read a second time, overwriting the value set at the top.
        req.apdid = ClientIdentity.getInstance().getApdid();
        req.umid = ClientIdentity.getInstance().getUmid();
        req.utdid = ClientIdentity.getInstance().getUtdid();
        req.appkey = DataProviderHolder.getDataProvider().getAppkey();
        req.appversion = DataProviderHolder.getDataProvider().getProductVersion();
        req.sdkversion = ClientIdentity.getInstance().getSdkVersion();
        // No exception handling here, so anything the proxy throws reaches the caller of
        // reportDeviceInfo.
        proxy.reportDeviceInfo(req);
    }
}
