/*
 * Initialises the WindVane hybrid web layer for the application. Logging and environment mode are
 * set first, then the SDK is started with device and app identifiers. Offline package, URL
 * interception, JS bridge, API, monitoring and URL cache setup follow. After the API registration
 * broadcast is sent, the app's own JS plugins are registered under the names pages use to call
 * them, and the camera upload service is set last. All environment settings come from EnvUtil's
 * properties, and only debug builds turn on WindVane logging.
 */
package com.taobao.fleamarket.init;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.cache.WVURLCacheDefault;
import android.taobao.windvane.cache.WVURLCacheService;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVJsApiRegisterBroadcastManager;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;

import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.webview.plugin.BasePlugin;
import com.taobao.fleamarket.webview.plugin.DeviceInfoPlugin;
import com.taobao.fleamarket.webview.plugin.SecurityGuardBridge;
import com.taobao.fleamarket.webview.plugin.TBWeakNetStatusPlugin;
import com.taobao.fleamarket.webview.plugin.WVH5AudioPlayerPlugin;
import com.taobao.fleamarket.webview.plugin.WVIdleFishApiPlugin;
import com.taobao.fleamarket.webview.plugin.WVIdleFishDetailPlugin;
import com.taobao.fleamarket.webview.plugin.WVNativePlugin;
import com.taobao.fleamarket.webview.plugin.WVPayPasswrdValidatePlugin;
import com.taobao.fleamarket.webview.plugin.WVScanCodePlugin;
import com.taobao.fleamarket.webview.plugin.WVUIImagepreviewPlugin;
import com.taobao.fleamarket.webview.plugin.WVUserTrack;
import com.taobao.mtop.MtopWVPluginRegister;

/**
 * 初始化WebView相关配置
 */
public class WindVaneInitConfig {

    public static void initWebView(Application application) {
        //初始化日志
        if (EnvUtil.ENV_PROPERTIES.getDebug()) {
            WindVaneSDK.openLog(true); // 开启wvLog日志
        }
        //初始化环境
        WindVaneSDK.setEnvMode(EnvUtil.ENV_PROPERTIES.getWindVaneEnv());
        // Identifiers handed to the SDK: IMEI and IMSI come from ClientInfo, and the app key and
        // ttid from the environment properties.
        WVAppParams params = new WVAppParams();
        params.imei = ClientInfo.getInstance().getImei();
        params.imsi = ClientInfo.getInstance().getImsi();
        params.appKey = EnvUtil.ENV_PROPERTIES.getAppKey();
        params.ttid = EnvUtil.ENV_PROPERTIES.getTtid();
        WindVaneSDK.init(application, "image", 10, params);
        // 离线包配置
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
        WVPackageAppManager.getInstance().init(application,true);
        WVURLInterceptService.registerWVURLIntercepter(new WVURLIntercepterDefault());
        //////////////////////////////////////////////////////////////////////////////////////////
        // 初始化js接口注册
        WVJsBridge.getInstance().init();

        // The bridge and core APIs are set up before any app plugin is registered in
        // registerPlugins.
        WVAPI.setup();
        WVMonitor.init();
        ///////////////////////////////////////////////////////////////////////////////////////////
        // 增加URL规则处理接口
        WVURLCacheService.registerURLCacheRuleHandler(new WVURLCacheDefault(application, null, 10));

        // 监听WindVane 初始化注册完成回调。
        new WVJsApiRegisterBroadcastManager().notifyWVApiRegister();
        ///////////////////////////////////////////////////////////////////////////////////////////
        registerPlugins();
        ///////////////////////////////////////////////////////////////////////////////////////////
        // 注册上传服务
        WVCamera.registerUploadService(TBUploadService.class);
    }

    /**
     * Each string is the name page scripts use to reach a plugin class, so renaming a class is
     * harmless but changing a string breaks the pages that call it.
     */
    private static void registerPlugins() {
        //本地接口注册
        WVPluginManager.registerPlugin("WVIdleFishApi", WVIdleFishApiPlugin.class);

        //扫码
        WVPluginManager.registerPlugin("Scancode", WVScanCodePlugin.class);

        //支付密码校验
        WVPluginManager.registerPlugin("TBWVPayPasswrdValidateHandler",WVPayPasswrdValidatePlugin.class);
        // These names differ from their class names, so JavaScript lookups depend on the strings
        // WVUIImagepreview and H5AudioPlayer, not on the classes.
        WVPluginManager.registerPlugin("WVUIImagepreview", WVUIImagepreviewPlugin.class);
        WVPluginManager.registerPlugin("H5AudioPlayer", WVH5AudioPlayerPlugin.class);

        //商品详情相关的一些接口
        WVPluginManager.registerPlugin("WVIdleFishDetailApi", WVIdleFishDetailPlugin.class);
        //风险控制
        WVPluginManager.registerPlugin("SecurityGuard", SecurityGuardBridge.class);
        // As with every other plugin here, a class is registered rather than an instance.
        WVPluginManager.registerPlugin("TBDeviceInfo", DeviceInfoPlugin.class);
        //打开原生
        WVPluginManager.registerPlugin("WVNative", WVNativePlugin.class);
        //基础
        WVPluginManager.registerPlugin("Base", BasePlugin.class);

        //弱网检测
        WVPluginManager.registerPlugin("TBWeakNetStatus",TBWeakNetStatusPlugin.class);

        //webview  userTrack
        WVPluginManager.registerPlugin("WVTBUserTrack", WVUserTrack.class, true);

        //注册mtop插件
        MtopWVPluginRegister.register();
    }

}
