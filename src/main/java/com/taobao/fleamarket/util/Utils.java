/*
 * Answers two device questions from system services: whether the active network is a connected
 * Wi-Fi one, and what this process is named, found by matching its pid against the running app
 * processes. Each answers false or null when the context or service is missing.
 */
package com.taobao.fleamarket.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * Network and process facts.
 */
public class Utils {

    /** True when the active network is Wi-Fi and connected. */
    public static boolean isWiFiActive(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A connected mobile network gives false, so callers can tell Wi-Fi apart from being
            // merely online.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            return false;
        }
    }

    /** This process's name (e.g. "com.example.app:channel"), or null when it cannot be told. */
    public static String getCurProcessName() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // With no list, or no entry of this pid, the loop finds nothing and the name is
                // null.
                if (p.pid == pid) {
                    return p.processName;
                }
            }
        }
        return null;
    }
}
