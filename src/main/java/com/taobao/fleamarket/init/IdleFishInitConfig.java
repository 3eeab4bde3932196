/*
 * Runs the app's startup setup in two stages through one eagerly created singleton. initBaseConfig
 * sets up application utilities, security, networking, analytics, the background service, log
 * levels and push. initMainProcessConfig then sets up remote config, the web view, login, user
 * state, cached location, Fresco and popups, and runs at most once until cleanInitMainProcess
 * clears its flag. For a null application, both stages throw in debug builds and otherwise return
 * without doing anything. Both return the singleton so calls can be chained.
 */
package com.taobao.fleamarket.init;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import anet.channel.util.ALog;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.activity.login.FishLoginUtil;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.agoo.PushMessageManager;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.subscriber.network.DefaultHttpUrlConnectionNetworkFetcher;
import com.taobao.fleamarket.location.site.GPSUtil;
import com.taobao.fleamarket.manager.FishDaoManager;
import com.taobao.fleamarket.service.TbwService;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.orange.OrangeConfigLocal;
import com.taobao.orange.util.OLog;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

import java.lang.reflect.Method;
import java.util.HashMap;

import mtopsdk.common.util.TBSdkLog;

public class IdleFishInitConfig {

    private static IdleFishInitConfig idleaFishInitConfig = new IdleFishInitConfig();

    /**
     * The check and set in initMainProcessConfig happen under synchronized(this); volatile lets
     * isInitMainProcess read the flag without locking.
     */
    private volatile Boolean isInitMainProcess = false;

    private IdleFishInitConfig() {}

    public boolean isInitMainProcess(){
        return isInitMainProcess;
    }
    /**
     * After this, the next initMainProcessConfig call runs every main-process step again.
     */
    public void cleanInitMainProcess(){
        isInitMainProcess = false;
    }

    public synchronized static IdleFishInitConfig getInstance() {
        return idleaFishInitConfig;
    }

    public final IdleFishInitConfig initBaseConfig(Application application) {
        if (application == null) {
            if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                throw new RuntimeException("application is null");
            } else {
                return idleaFishInitConfig;
            }
        }
        // Steps run in order. initTBS, initPush and setLogEnable catch their own errors.
        // initSelroVel catches only SecurityException. Any other exception stops the remaining
        // steps.
        initApplication(application);
        initSecurity(application.getApplicationContext());
        initNetWork(application);
        initTBS(application);
        initSelroVel(application);
        setLogEnable();
        initPush(application);
        return idleaFishInitConfig;
    }

    public final IdleFishInitConfig initMainProcessConfig(Application application) {
        if (application == null) {
            if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                throw new RuntimeException("application is null");
            } else {
                return idleaFishInitConfig;
            }
        }
        // The flag is set before any step runs, so a concurrent second caller returns at once; if
        // a step throws, the flag stays true and later calls skip all steps until it is cleared.
        synchronized (this) {
            if (isInitMainProcess) {
                return idleaFishInitConfig;
            } else {
                isInitMainProcess = true;
            }
        }
        initOrange(application);
        initWebView(application);
        initLogin(application);
        UserInfoInitConfig.updateUserState(application.getApplicationContext());
        GPSUtil.readCacheGPSInfo();
        // setLogEnable also runs in initBaseConfig; each call sets the same switches from the same
        // debug flag, so running it twice leaves the same state.
        setLogEnable();
        initBarrier(application);
        initFresco(application);
        initPoplayer(application);
        return idleaFishInitConfig;
    }

    /**
     * Fresco downloads go through DefaultHttpUrlConnectionNetworkFetcher; the older screens' loader
     * (ImageUtil) is set up beside it.
     */
    public void initFresco(Application app) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                .setNetworkFetcher(new DefaultHttpUrlConnectionNetworkFetcher())
                .build();
        Fresco.initialize(app, config);
        // the older screens' pictures (ImageUtil) load through their own loader beside the pipeline
        ImageUtil.getImageLoader(app);
        // Fresco prints only error-level log messages.
        FLog.setMinimumLoggingLevel(FLog.ERROR);
    }

    private void initBarrier(Application application) {
        // Runs only in debug builds on API levels below 21. The class is loaded by name and its
        // static start(Application, String[]) is invoked with a null array; a missing class or
        // method is caught and printed.
        if (EnvUtil.ENV_PROPERTIES.getDebug()) {
            try {
                if (Build.VERSION.SDK_INT < 21) {
                    Class<?> clazz = getClass().getClassLoader().loadClass("com.taobao.barrier.entry.offline.HurdleStart");
                    Method method = clazz.getDeclaredMethod("start", Application.class, new String[0].getClass());
                    method.invoke(null, application, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void setLogEnable() {
        try {
            // Release builds turn off mtop SDK printing and AppMonitor logs. Debug builds turn
            // printing on for the mtop SDK, ALog and AppMonitor while keeping tlog off. Any
            // Throwable is swallowed.
            if (!EnvUtil.ENV_PROPERTIES.getDebug()) {
                TBSdkLog.setPrintLog(false);
                TBSdkLog.setLogEnable(TBSdkLog.LogEnable.NoneEnable);
                AppMonitor.enableLog(false);
            } else {
                TBSdkLog.setPrintLog(true);
                TBSdkLog.setTLogEnabled(false);
                ALog.setPrintLog(true);
                ALog.setUseTlog(false);
                AppMonitor.enableLog(true);
            }
        } catch (Throwable e) {
        }
    }

    private void initLogin(Application application){
        TaobaoLogin.getInstance().init(application, FishLoginUtil.getLoginConfig());
    }

    public void initTBS(Application application){
        FishStatisticInitConfig.initTBS(application);
    }

    public void initWebView(Application application){
        try {
            WindVaneInitConfig.initWebView(application);
        } catch (Throwable e) {
            HashMap<String, String> p = new HashMap<String, String>();
            p.put("action", "initWebView error");
            // Concatenating with "" turns a null message into the text null instead of failing.
            p.put("errDesc", "" + e.getMessage());
            TBSUtil.commitEvent(Event.init_config, p);
        }
    }

    public void initPush(Application application){
        try {
            PushMessageManager.getInstance().init(application);
        }catch (Throwable e){
            HashMap<String, String> p = new HashMap<String, String>();
            p.put("action", "initPush error");
            p.put("errDesc", "" + e.getMessage());
            TBSUtil.commitEvent(Event.init_config, p);
        }
    }

    /**
     * initServerInfo comes last because the sync it starts is handed the default mtop handler that
     * initMtopSDK configures.
     */
    public void initNetWork(Application application){
        NetWorkInitConfig.initClientInfo(application);
        NetWorkInitConfig.initMtopSDK(application);
        NetWorkInitConfig.initHttpClient(application);
        NetWorkInitConfig.initServerInfo();
    }

    public void initApplication(Application application){
        ApplicationUtil.initApplication(application);
    }

    /**
     * Runs before initNetWork in initBaseConfig, using the application context passed from there.
     */
    public void initSecurity(Context context){
        IInitializeComponent initializeComponent = SecurityGuardManager.getInitializer();
        initializeComponent.initialize(context);
    }

    public void initSelroVel(Application application){
        try{
            Intent service = new Intent(application, TbwService.class);
            application.startService(service);
        }catch (SecurityException exception){
            TBSUtil.errorLog("IdleFishInitConfig.initSelroVel", exception);
        }
    }

    public void initPoplayer(Application application) {
        PoplayerInitConfig.getInstance().setup(application);
    }

    public void initOrange(Application application){
        OrangeConfigLocal.getInstance().init(application);

        // In debug builds Orange's logs are not sent to tlog.
        if (EnvUtil.ENV_PROPERTIES.getDebug()) {
            OLog.setUseTlog(false);
        }
    }

    public void release(){
        FishStatisticInitConfig.releaseTBS();
        FishDaoManager.getInstance().release();
    }

}
