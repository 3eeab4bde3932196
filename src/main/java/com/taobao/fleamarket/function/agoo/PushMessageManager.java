/*
 * Sets up the ACCS push channel for the app and binds or unbinds the current user on it. init
 * picks the ACCS mode from the configured environment, turns on notification sound and vibration,
 * and binds the app with the environment's app key and ttid. The receiver it registers logs each
 * callback and answers service lookups from the shared static SERVICES map. bindUser and
 * unbindUser hand the ACCS user calls to the main dispatch queue instead of running them on the
 * calling thread.
 */
package com.taobao.fleamarket.function.agoo;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.accs.ACCSManager;
import com.taobao.accs.IAppReceiver;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息管理，定义ACCS的service
 */
public class PushMessageManager {

    private static PushMessageManager instance;
    /**
     * Maps each ACCS service id to the class that handles it, and all three ids point at the same
     * Agoo service. It is an anonymous HashMap subclass filled by an instance initializer, which
     * is why it declares its own serialVersionUID.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        private static final long serialVersionUID = 2527336442338823324L;

        {
            put("agooSend", "org.android.agoo.accs.AgooService");
            put("agooAck", "org.android.agoo.accs.AgooService");
            put("agooTokenReport", "org.android.agoo.accs.AgooService");
        }
    };

    private PushMessageManager() {
    }

    /**
     * Creates the single instance on first use, and synchronized makes concurrent first calls
     * share one object.
     */
    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public void init(final Context context) {
        // 1: 日常, 2: 预发, 3: 线上
        if (MtopEnv.Daily.equals(EnvUtil.ENV_PROPERTIES.getEnv())) {
            // Daily maps to mode 1 and PreRelease to mode 2.
            ACCSManager.setMode(context, 1);
        } else if (MtopEnv.PreRelease.equals(EnvUtil.ENV_PROPERTIES.getEnv())) {
            ACCSManager.setMode(context, 2);
        } else {
            // Any other environment value, including an unrecognised one, falls through to mode 3,
            // the online mode.
            ACCSManager.setMode(context, 3);
        }

        TaobaoRegister.setNotificationSound(context, true);
        TaobaoRegister.setNotificationVibrate(context, true);

        String appKey = EnvUtil.ENV_PROPERTIES.getAppKey();
        String ttid = EnvUtil.ENV_PROPERTIES.getTtid();
        // The bind result arrives only through onBindApp, which logs the error code, so a failed
        // bind is neither retried nor reported to the caller.
        ACCSManager.bindApp(context, appKey, ttid, new IAppReceiver() {
            @Override
            public void onBindApp(int errorCode) {
                Log.d("ACCS.onBindApp", "errorCode:" + errorCode);
            }

            @Override
            public void onUnbindApp(int errorCode) {
                Log.d("ACCS.onUnbindApp", "errorCode:" + errorCode);
            }

            @Override
            public void onBindUser(String userId, int errorCode) {
                Log.d("ACCS.onBindUser", "errorCode:" + errorCode + ", userId:" + userId);
            }

            @Override
            public void onUnbindUser(int errorCode) {
                Log.d("ACCS.onUnbindUser", "errorCode:" + errorCode);
            }

            @Override
            public void onSendData(String dataId, int errorCode) {
                Log.d("ACCS.onSendData", "errorCode:" + errorCode + ", dataId:" + dataId);
            }

            @Override
            public void onData(String userId, String dataId, byte[] data) {
                // The payload bytes are decoded with the platform default charset just for the log
                // line.
                Log.d("ACCS.onData", "userId:" + userId + ",dataId:" + dataId + ",byte" + new String(data));
            }

            @Override
            public String getService(String serviceId) {
                // A missing or empty entry gives null; for example "agooAck" yields the Agoo
                // service class name, while an unknown id yields null.
                String service = SERVICES.get(serviceId);
                if (TextUtils.isEmpty(service)) {
                    return null;
                }
                return service;
            }

            @Override
            public Map<String, String> getAllServices() {
                // Hands back the SERVICES map itself rather than a copy.
                return SERVICES;
            }
        });
    }

    /**
     * 绑定uid和设备，推送针对单独用户
     */
    public void bindUser(final Context context, final String uid) {
        // The call returns at once, and the binding runs later on the main queue with the captured
        // context and uid.
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                ACCSManager.bindUser(context, uid);
            }
        });
    }

    public void unbindUser(final Context context) {
        // Like bindUser, the unbinding is posted to the main queue and runs after this method has
        // returned.
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                ACCSManager.unbindUser(context);
            }
        });
    }
}
