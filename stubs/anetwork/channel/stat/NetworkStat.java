package anetwork.channel.stat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The last statistics text recorded for each URL. */
public final class NetworkStat {

    private static final NetworkStat INSTANCE = new NetworkStat();

    private final Map<String, String> stats = new ConcurrentHashMap<String, String>();

    public static NetworkStat getInstance() {
        return INSTANCE;
    }

    public void put(String url, String stat) {
        if (url != null && stat != null) {
            stats.put(url, stat);
        }
    }

    public String get(String url) {
        return url == null ? null : stats.get(url);
    }
}
