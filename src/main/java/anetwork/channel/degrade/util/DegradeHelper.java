package anetwork.channel.degrade.util;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * When requests fall back from SPDY to plain HTTP: for every host once the switch is on, and for
 * each host whose SPDY requests failed (kept in the degrade cache).
 */
public class DegradeHelper {
    private static final Set<String> DEGRADED_HOSTS = new CopyOnWriteArraySet<String>();
    private static volatile boolean sSpdyDegradeSwitch;

    public static void setSpdyDegradeSwitch(boolean on) {
        sSpdyDegradeSwitch = on;
    }

    public static void saveSpdyDegradeCache(String host) {
        if (host != null) {
            DEGRADED_HOSTS.add(host);
        }
    }

    /** True when a request to the url goes as plain HTTP. */
    public static boolean isDegradable(URL url) {
        return sSpdyDegradeSwitch || (url != null && DEGRADED_HOSTS.contains(url.getHost()));
    }

    /** True when SPDY isn't to be tried for the url: degraded, or no DNS strategy (dnsInfo) for it. */
    public static boolean isSpdyNeedDegrade(URL url, boolean isSsl, Object dnsInfo) {
        return isDegradable(url) || dnsInfo == null;
    }
}
