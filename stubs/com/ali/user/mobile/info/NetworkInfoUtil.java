// Stand-in for the login SDK's network info: the active network's kind and this device's
// address; Wi-Fi names and hardware addresses, which need permissions, are empty.
package com.ali.user.mobile.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkInfoUtil {
    protected NetworkInfoUtil() {
    }

    public static String getActive() {
        Context c = AppInfo.getContext();
        if (c == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni == null ? "" : ni.getTypeName();
    }

    public static String getBssid() { return ""; }
    public static String getSsid() { return ""; }
    public static String getWifiMac() { return ""; }
    public static String getWifiNodeName() { return ""; }

    public static String getIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a.getAddress().length == 4) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
