/*
 * Stores the app's identity and device values for the login pages in plain fields set and read
 * through IDataProvider, with a few fixed answers: no location, SSO above 21 off, and an SSO
 * request that carries only the TTID and device id. The thread pool is built on first request and
 * can be replaced through the setter. Only getThreadPoolExecutor is synchronized; the other fields
 * are read and written without a lock.
 */
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.ali.user.mobile.login.sso.SsoDeviceInfo;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The values that the login pages send with their requests, as the app sets them; SSO is off. */
public class DefaultDataProvider implements IDataProvider {
    private ThreadPoolExecutor threadPoolExecutor;
    private String appKey;
    private String appId;
    private String appName;
    private String productId;
    private String productVersion;
    /**
     * needSsoLogin and needSsoLoginPage are only flags handed back to callers, and nothing else in
     * this class reads them.
     */
    private boolean needSsoLogin;
    private boolean needSsoLoginPage;
    private String deviceId;
    private boolean unitDeploy;
    private String ttid;
    private String tid;
    /**
     * Stored as given; nothing here maps the number to an environment.
     */
    private int envType;
    /**
     * Holds whatever Context is set; nothing here converts it to the application context.
     */
    private Context context;
    private String imei;
    private String imsi;
    private boolean alipayApp;
    private boolean appDebug;

    @Override
    public synchronized ThreadPoolExecutor getThreadPoolExecutor() {
        if (threadPoolExecutor == null) {
            // The pool has four core threads, four at most, and an unbounded queue, so tasks past
            // the fourth wait in line rather than being refused. Because core time-out is allowed,
            // idle threads end after 30 seconds and the pool can shrink to none.
            threadPoolExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        }
        return threadPoolExecutor;
    }

    @Override
    public void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
        // A pool set here is returned as is by the getter. Setting null makes the next get build a
        // new default pool.
        this.threadPoolExecutor = threadPoolExecutor;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    @Override
    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String getProductVersion() {
        return productVersion;
    }

    @Override
    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    @Override
    public SsoDeviceInfo getSsoRequestParam() {
        // Builds a new object on every call from the current ttid and deviceId; the other fields
        // of SsoDeviceInfo keep their defaults.
        SsoDeviceInfo info = new SsoDeviceInfo();
        info.ttid = ttid;
        info.deviceId = deviceId;
        return info;
    }

    @Override
    public boolean needSsoLogin() {
        return needSsoLogin;
    }

    @Override
    public boolean openSSOAbove21() {
        // Always false, whatever needSsoLogin holds.
        return false;
    }

    @Override
    public void setNeedSsoLogin(boolean needSsoLogin) {
        this.needSsoLogin = needSsoLogin;
    }

    @Override
    public boolean needSsoLoginPage() {
        return needSsoLoginPage;
    }

    @Override
    public void setNeedSsoLoginPage(boolean needSsoLoginPage) {
        this.needSsoLoginPage = needSsoLoginPage;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean isUnitDeploy() {
        return unitDeploy;
    }

    @Override
    public void setUnitDeploy(boolean unitDeploy) {
        this.unitDeploy = unitDeploy;
    }

    /** No location is sent with login requests. */
    @Override
    public Location getLocation() {
        return null;
    }

    @Override
    public String getTTID() {
        return ttid;
    }

    @Override
    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    @Override
    public String getTID() {
        return tid;
    }

    @Override
    public void setTID(String tid) {
        this.tid = tid;
    }

    @Override
    public int getEnvType() {
        return envType;
    }

    @Override
    public void setEnvType(int envType) {
        this.envType = envType;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getImei() {
        return imei;
    }

    @Override
    public void setImei(String imei) {
        this.imei = imei;
    }

    @Override
    public String getImsi() {
        return imsi;
    }

    @Override
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    @Override
    public boolean isAlipayApp() {
        return alipayApp;
    }

    @Override
    public void setAlipayApp(boolean isAlipayApp) {
        this.alipayApp = isAlipayApp;
    }

    @Override
    public boolean isAppDebug() {
        return appDebug;
    }

    @Override
    public void setAppDebug(boolean isAppDebug) {
        this.appDebug = isAppDebug;
    }
}
