/*
 * Process-wide singleton that sets up the ACCS channel and binds or unbinds the current user on
 * it. initAccs turns off tlog in both ALog classes, then picks an ACCS mode from the current
 * environment and registers with TaobaoRegister. It then binds the app key and ttid with a
 * receiver that only logs each callback and resolves service ids through a fixed map. bindUser and
 * unbindUser post their ACCS call to the main dispatch queue, so they return before the binding
 * changes.
 */
package com.taobao.fleamarket.function.agoo;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.accs.ACCSManager;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AgooAccsManager.java
 * @Description: agoo 管理
 */
public class AgooAccsManager {

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still share
     * one instance.
     */
    private static AgooAccsManager instance;

    private AgooAccsManager(){}

    public static synchronized AgooAccsManager getInstance(){
        if (instance == null){
            instance = new AgooAccsManager();
        }
        return instance;
    }

    /**
     * Maps service id to service class name. The three agoo ids share one agoo service class, and
     * idlefishim maps to the chat service. The map is filled once in an anonymous HashMap subclass
     * initializer, which is why it declares a serialVersionUID.
     */
    private static final Map<String, String> serviceMap = new HashMap<String, String>() {
        private static final long serialVersionUID = 2527336442338823324L;
        {
            put("agooSend", "org.android.agoo.accs.AgooService");
            put("agooAck", "org.android.agoo.accs.AgooService");
            put("agooTokenReport", "org.android.agoo.accs.AgooService");
            put("idlefishim", "com.taobao.fleamarket.ChatService");
        }
    };

    /**
     * init ACCS
     */
    public void initAccs(final Context context) {
    	
    	// Two loggers share the simple name ALog, one from ACCS and one from anet's channel
    	// utilities, so the second call is fully qualified.
    	ALog.setUseTlog(false);
    	anet.channel.util.ALog.setUseTlog(false);
    	
        // Daily maps to mode 1 and PreRelease to mode 2. Any other environment, including a null
        // one, maps to mode 3, because equals with a null argument gives false.
        if(MtopEnv.Daily.equals(EnvConfig.instance.getEnv())) {
        	ACCSManager.setMode(context, 1);
        }else if(MtopEnv.PreRelease.equals(EnvConfig.instance.getEnv())) {
        	ACCSManager.setMode(context, 2);
        }else{
        	ACCSManager.setMode(context, 3);
        }
        // register agoo accs channel
        TaobaoRegister.a(context, true);
        TaobaoRegister.b(context, true);
        // The app key and ttid come from the current environment config and are the identity the
        // app is bound with below.
        String appKey = EnvConfig.instance.getAppKey();
        String ttid = EnvConfig.instance.getTtid();
        ACCSManager.bindApp(context, appKey, ttid, new IAppReceiver() {
            @Override
            public void onData(String userId, String dataId, byte[] data) {
                // The payload bytes are decoded with the platform default charset only to be
                // logged; the data is not passed anywhere else.
                LogUtil.error("ACCS.onData", "userId:" + userId + ",dataId:" + dataId + ",byte" + new String(data));
            }

            @Override
            public void onBindApp(int errorCode) {
                LogUtil.error("ACCS.onBindApp", "errorCode:" + errorCode);
            }

            @Override
            public void onUnbindApp(int errorCode) {
                LogUtil.error("ACCS.onUnbindApp", "errorCode:" + errorCode);
            }

            @Override
            public void onBindUser(String userId, int errorCode) {
                LogUtil.error("ACCS.onBindUser", "errorCode:" + errorCode + ", userId:" + userId);
            }

            @Override
            public void onUnbindUser(int errorCode) {
                LogUtil.error("ACCS.onUnbindUser", "errorCode:" + errorCode);
            }

            @Override
            public void onSendData(String dataId, int errorCode) {
                LogUtil.error("ACCS.onSendData", "errorCode:" + errorCode + ", dataId:" + dataId);
            }

            @Override
            public String getService(String serviceId) {
                // Unknown ids, and ids mapped to an empty string, give null. For example,
                // "agooAck" gives the agoo service class and "foo" gives null.
                String service = serviceMap.get(serviceId);
                if (TextUtils.isEmpty(service)) {
                    return null;
                } else {
                    return service;
                }
            }

            @Override
            public Map<String, String> getAllServices() {
                // Returns the static map itself, not a copy, so a change made through it also
                // changes later getService results.
                return serviceMap;
            }
        });
    }

    /**
     * bind user
     */
    public void bindUser(final Context context,final String uid) {
        // Posted asynchronously to the main queue: the method returns at once and the bind runs
        // later on that queue with the context and uid captured here.
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                ACCSManager.bindUser(context, uid);
            }
        });

    }

    /**
     * unbind user
     */
    public void unbindUser(final Context context) {
        // Also asynchronous on the main queue, so an unbind posted after a bind runs after it in
        // queue order.
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                ACCSManager.unbindUser(context);
            }
        });
    }

}
