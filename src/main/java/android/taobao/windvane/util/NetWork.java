/*
 * Reads the active network through ConnectivityManager and reports it as a yes/no connection check
 * or as one of three connection-type strings.
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state as the web container needs it. */
public class NetWork {

    public static final String CONN_TYPE_NONE = "none";
    public static final String CONN_TYPE_WIFI = "wifi";
    public static final String CONN_TYPE_GPRS = "gprs";

    /**
     * Gives null when there is no context, no ConnectivityManager or no active network, so both
     * callers treat each of these as offline.
     */
    private static NetworkInfo active(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static String getNetConnType(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return CONN_TYPE_NONE;
        }
        // Any connected type other than Wi-Fi, such as mobile data or Ethernet, reports as "gprs".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? CONN_TYPE_WIFI : CONN_TYPE_GPRS;
    }
}
