package anet.channel.util;

/** The device's network state; the same reading (and NetworkStatus) as anetwork's NetworkStatusHelper. */
public final class NetworkStatusHelper extends anetwork.channel.http.NetworkStatusHelper {

    private NetworkStatusHelper() {
    }

    /** The status's name, e.g. "WIFI". */
    public static String a() {
        return getStatus().toString();
    }
}
