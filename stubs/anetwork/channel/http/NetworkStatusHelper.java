package anetwork.channel.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/** The device's network state, read from ConnectivityManager (after init). */
public class NetworkStatusHelper {

    /** Kind of the current network. */
    public enum NetworkStatus {
        NONE, NO, G2, G3, G4, WIFI;

        public boolean isMobile() {
            return this == G2 || this == G3 || this == G4;
        }

        public boolean isWifi() {
            return this == WIFI;
        }

        public boolean is2G() {
            return this == G2;
        }
    }

    private static volatile Context context;

    protected NetworkStatusHelper() {
    }

    public static void init(Context c) {
        context = c == null ? null : c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    private static NetworkInfo active() {
        Context c = context;
        if (c == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static NetworkStatus getStatus() {
        if (context == null) {
            return NetworkStatus.NONE;
        }
        NetworkInfo info = active();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkStatus.G2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.G4;
            default:
                return NetworkStatus.G3;
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static String getApn() {
        NetworkInfo info = active();
        String extra = info == null ? null : info.getExtraInfo();
        return extra == null ? "" : extra.toLowerCase();
    }

    /** The system HTTP proxy as host:port, or null when none is set. */
    public static String getProxy() {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.length() == 0) {
            return null;
        }
        String port = System.getProperty("http.proxyPort");
        return port == null ? host : host + ":" + port;
    }

    public static boolean isProxy() {
        return getProxy() != null;
    }

    public static String getWifiBSSID() {
        Context c = context;
        if (c == null || getStatus() != NetworkStatus.WIFI) {
            return null;
        }
        try {
            WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm == null ? null : wm.getConnectionInfo();
            return wi == null ? null : wi.getBSSID();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
