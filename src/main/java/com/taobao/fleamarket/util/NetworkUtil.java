/*
 * Reports whether the device has a connected active network; a missing context or connectivity
 * service, or a lookup that throws, all count as offline.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online.
 */
public class NetworkUtil {

    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is known but still connecting is offline here.
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }
}
