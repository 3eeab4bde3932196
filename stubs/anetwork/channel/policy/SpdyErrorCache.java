package anetwork.channel.policy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hosts where SPDY failed, with the last error code, so later calls go by HTTP. */
public final class SpdyErrorCache {

    private static final Map<String, Integer> ERRORS = new ConcurrentHashMap<String, Integer>();

    private SpdyErrorCache() {
    }

    public static void setError(String host, int errorCode) {
        if (host != null) {
            ERRORS.put(host, errorCode);
        }
    }

    public static void addErrorHost(String host) {
        setError(host, -1);
    }

    public static boolean isErrorHost(String host) {
        return host != null && ERRORS.containsKey(host);
    }

    public static Integer getError(String host) {
        return host == null ? null : ERRORS.get(host);
    }
}
