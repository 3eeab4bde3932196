package anet.channel.util;

/** The device's network state; the same reading as anetwork's NetworkStatusHelper. */
public final class NetworkStatusHelper {

    private NetworkStatusHelper() {
    }

    public static anetwork.channel.http.NetworkStatusHelper.NetworkStatus getStatus() {
        return anetwork.channel.http.NetworkStatusHelper.getStatus();
    }

    public static String getWifiBSSID() {
        return anetwork.channel.http.NetworkStatusHelper.getWifiBSSID();
    }

    /** The status's name, e.g. "WIFI". */
    public static String a() {
        return getStatus().toString();
    }
}
