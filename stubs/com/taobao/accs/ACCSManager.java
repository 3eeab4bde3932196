package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain stand-in for the push channel (ACCS): there is no push server here. Binding the app
 * or a user succeeds at once (code 200) and is remembered; data listeners are kept per service
 * id, and deliver(..) hands them what a push would bring.
 */
public final class ACCSManager {

    private static volatile int mode;
    private static volatile IAppReceiver receiver;
    private static volatile String boundUser;
    private static final Map<String, a> LISTENERS = new ConcurrentHashMap<String, a>();

    private ACCSManager() {
    }

    public static void setMode(Context context, int envMode) {
        mode = envMode;
    }

    public static int getMode() {
        return mode;
    }

    public static void bindApp(Context context, String appKey, String ttid, IAppReceiver appReceiver) {
        receiver = appReceiver;
        if (appReceiver != null) {
            appReceiver.onBindApp(200);
        }
    }

    public static void bindUser(Context context, String userId) {
        boundUser = userId;
        IAppReceiver r = receiver;
        if (r != null) {
            r.onBindUser(userId, 200);
        }
    }

    public static void unbindUser(Context context) {
        boundUser = null;
        IAppReceiver r = receiver;
        if (r != null) {
            r.onUnbindUser(200);
        }
    }

    public static String getBoundUser() {
        return boundUser;
    }

    public static void registerDataListener(Context context, String serviceId, a listener) {
        if (serviceId != null && listener != null) {
            LISTENERS.put(serviceId, listener);
        }
    }

    /** Hands data to the listener of serviceId, as a push delivery would; false when none listens. */
    public static boolean deliver(String serviceId, String dataId, byte[] data) {
        a l = LISTENERS.get(serviceId);
        if (l == null) {
            return false;
        }
        l.onData(serviceId, boundUser, dataId, data, new com.taobao.accs.base.TaoBaseService.ExtraInfo());
        return true;
    }
}
