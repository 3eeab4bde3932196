/*
 * Configures the mtop and HTTP networking layers at startup; IdleFishInitConfig.initNetWork calls
 * the four public methods in the order client info, mtop SDK, HTTP client, server sync.
 * initMtopSDK builds the SDK config from EnvUtil.ENV_PROPERTIES and applies the wuaApis list held
 * in a switch variable. It also installs the response interceptors and the JustEasy context
 * factory. initServerInfo then starts sync on a background queue with the same default handler.
 */
package com.taobao.fleamarket.init;

import android.app.Application;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.gemini.Variable;
import com.taobao.android.gemini.interceptor.GeminiResponseInterceptor;
import com.taobao.android.networking.anet.DefaultNetwork;
import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.HttpResponseInterceptor;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInitConfig;
import com.taobao.android.remoteobject.mtopsdk.ext.EasyMtopExtSDK;
import com.taobao.android.remoteobject.mtopsdk.ext.MtopExtSDKHandler;
import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.hotpatch.arpc.HotPatchResponseInterceptor;
import com.taobao.fleamarket.function.security.SecurityInterceptor;
import com.taobao.fleamarket.util.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.xstate.util.PhoneInfo;

public class NetWorkInitConfig {

    /**
     * Device IMEI, IMSI and the ttid are stored in the shared ClientInfo before the mtop SDK is
     * configured.
     */
    public static void initClientInfo(Application application){
        ClientInfo.getInstance().setImei(PhoneInfo.getImei(application));
        ClientInfo.getInstance().setImsi(PhoneInfo.getImsi(application));
        ClientInfo.getInstance().setTtid(EnvUtil.ENV_PROPERTIES.getTtid());
    }
    /**
     * Separates the API entries inside the wuaApis switch value.
     */
    private final static String WUA_APIS_SEP = "^";
    /**
     * Defined when the class is first loaded. The default value holds eight name_version entries
     * joined by WUA_APIS_SEP, and the callback applies the values it is handed to the default mtop
     * handler.
     */
    private static Variable<String> wuaApis = Variable.defineSwitch("wuaApis", "com.taobao.idle.fishpool.id_2.0" +
            WUA_APIS_SEP + "com.taobao.idle.item.publish.picurl_2.0" +
            WUA_APIS_SEP + "com.taobao.idle.item.edit.picurl_2.0" +
            WUA_APIS_SEP + "com.taobao.idle.trade.createOrder_1.0" +
            WUA_APIS_SEP + "com.taobao.idle.score.fishpool.signin_1.0" +
            WUA_APIS_SEP + "com.taobao.idle.score.item.polish.info_1.0" +
            WUA_APIS_SEP + "com.taobao.idle.score.fishpool.share_1.0" +
            WUA_APIS_SEP + "com.taobao.idle.item.polish_3.0", new Variable.VariableCallback<String>() {
        @Override
        public void callback(String preValue, String currValue) {
            // A blank value or an empty split leaves the list applied earlier unchanged.
            if (StringUtil.isNotBlank(currValue)) {
                String[] wuaApisSplit = StringUtil.split(currValue, WUA_APIS_SEP);
                if (wuaApisSplit != null && wuaApisSplit.length > 0) {
                    MtopExtSDKHandler.getMtopExtSDKDefault().setWuaApis(Arrays.asList(wuaApisSplit));
                }
            }
        }
    });

    public static void initMtopSDK(Application application){
        // The app version is set on MtopSetting before the SDK config is built.
        MtopSetting.setAppVersion(EnvUtil.ENV_PROPERTIES.getVersion());
        MtopSDKInitConfig.Builder builder = MtopSDKInitConfig.newBuilder();
        builder.androidContext(application)
                .onlineIdx(0)//线上环境
                .dailyIdx(2)//日常pre环境
                .env(EnvUtil.ENV_PROPERTIES.getEnv())//环境
                .needLog(EnvUtil.ENV_PROPERTIES.getDebug())
                .needSPDY(EnvUtil.ENV_PROPERTIES.needSPDY())
                .needPost(true);//是否支持post请求
        MtopSDKInitConfig config = builder.build();
        MtopExtSDKHandler.getMtopExtSDKDefault().initConfig(config);
        // Read after initConfig, so the handler is configured before the list is set on it; this
        // applies the current value at init, while the callback above applies values it is handed.
        String wuaApisValue = wuaApis.getValue();
        if(StringUtil.isNotBlank(wuaApisValue)) {
            String[] wuaApisSplit = StringUtil.split(wuaApisValue, WUA_APIS_SEP);
            if (wuaApisSplit != null&&wuaApisSplit.length>0) {
                MtopExtSDKHandler.getMtopExtSDKDefault().setWuaApis(Arrays.asList(wuaApisSplit));
            }
        }
        MtopExtSDKHandler.getMtopExtSDKDefault().setHttpResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void onHeaderReturn(Map<String, List<String>> headerMap) {
                HotPatchResponseInterceptor.getInstance().interceptor(headerMap);
                GeminiResponseInterceptor.getInstance().interceptor(headerMap);
            }

            @Override
            public void onMtopResponse(MtopResponse mtopResponse) {
                // Each mtop response is passed to SecurityInterceptor.
                SecurityInterceptor.getInstance().intercept(mtopResponse);
            }
        });
        JustEasy.setContextFactory(new JustEasy.EasyContextFactory() {
            @Override
            public EasyContext create() {
                // Each EasyContext that JustEasy asks for comes from EasyMtopExtSDK.get().
                return EasyMtopExtSDK.get();
            }
        });
        // Debug builds enable debug-level mtop logging with tlog off.
        if(EnvUtil.ENV_PROPERTIES.getDebug()){
            TBSdkLog.setTLogEnabled(false);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        }
    }

    public static void initHttpClient(Application application){
        DefaultNetwork.getInstance().init(application);
    }

    public static void initServerInfo(){
        // Runs on the default-priority global queue, so the caller does not wait for Sync.start.
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                Sync.getInstance().start(MtopExtSDKHandler.getMtopExtSDKDefault());
            }
        });
    }

}
