/*
 * Declares what an integrating app supplies to the user SDK, mostly as getter and setter pairs
 * covering app identity, SSO behavior, device identifiers, environment type, debug mode and the
 * Android context. DataProviderHolder keeps the registered implementation; its getContext result
 * becomes the cached application context there, and DeviceInfoReporter reads getAppkey and
 * getProductVersion into each device report. Because getters are paired with setters, an
 * implementation has to hold these values as mutable state rather than constants.
 */
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.ali.user.mobile.login.sso.SsoDeviceInfo;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * SDK集成方接口
 * 
 */
public interface IDataProvider {

    /**
     * Executor supplied by the integrating app, with the setter below letting it be replaced after
     * the provider is registered.
     */
    ThreadPoolExecutor getThreadPoolExecutor();

    void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor);

    /**
     * Application key of the integrator; DeviceInfoReporter sends it as the appkey field of every
     * device report.
     */
    public String getAppkey();

    public void setAppkey(String appKey);

    /**
     * 应用ID
     */
    public String getAppId();

    /**
     * 设置应用ID
     */
    public void setAppId(String appId);

    /**
     * 集成方应用名称
     */
    public String getAppName();

    /**
     * 设置集成方应用名称
     */
    public void setAppName(String appName);

    /**
     * 用户中心产品标识
     */
    public String getProductId();

    /**
     * 设置用户中心产品标识
     */
    public void setProductId(String productId);

    /**
     * 产品版本号
     */
    public String getProductVersion();

    /**
     * 设置产品版本号
     */
    public void setProductVersion(String productVersion);

    /**
     * 获取sso请求参数
     */
    public SsoDeviceInfo getSsoRequestParam();

    /**
     * 需要用户中心使用sso登录态
     * 
     * @return true,sso登录
     */
    public boolean needSsoLogin();

    /** Whether SSO also runs above API 21. */
    public boolean openSSOAbove21();

    /**
     * 设置是否使用sso登录态
     * 
     * @param needSsoLogin
     */
    public void setNeedSsoLogin(boolean needSsoLogin);

    /**
     * 需要使用用户中心ui
     * 
     * @return true,使用ui
     */
    public boolean needSsoLoginPage();

    /**
     * 设置是否使用用户中心ui
     * 
     * @param needSsoLoginPage
     */
    public void setNeedSsoLoginPage(boolean needSsoLoginPage);

    /**
     * 设备ID
     */
    public String getDeviceId();

    /**
     * 设置设备ID
     */
    public void setDeviceId(String deviceId);

    /**
     * 独立部署标识
     * 
     * @return true独立部署,false不独立部署
     */
    public boolean isUnitDeploy();

    /**
     * 设置独立部署标识
     * 
     * @param unitDeploy
     */
    public void setUnitDeploy(boolean unitDeploy);

    /**
     * 获取位置信息
     */
    public Location getLocation();

    /**
     * 获取设备TTID
     */
    public String getTTID();

    /**
     * 设置设备TTID
     */
    public void setTTID(String ttid);

    /**
     * 获取TID
     */
    public String getTID();

    /**
     * 设置TID
     */
    public void setTID(String tid);

    /**
     * env类型
     */
    public int getEnvType();

    /**
     * 设置Env类型
     */
    public void setEnvType(int envType);

    /**
     * 设置context
     */
    public void setContext(Context context);

    /**
     * 返回android系统的context
     */
    public Context getContext();

    /**
     * IMEI
     */
    public String getImei();

    /**
     * 设置设备IMEI
     */
    public void setImei(String imei);

    /**
     * IMSI
     */
    public String getImsi();

    /**
     * 设置IMSI
     */
    public void setImsi(String imsi);

    /**
     * Whether the host app is Alipay itself, kept mutable through setAlipayApp like the other
     * flags.
     */
    public boolean isAlipayApp();

    public void setAlipayApp(boolean isAlipayApp);

    /**
     * 是否为调试模式
     */
    public boolean isAppDebug();

    /**
     * 设置是否为调试模式
     */
    public void setAppDebug(boolean isAppDebug);

}
