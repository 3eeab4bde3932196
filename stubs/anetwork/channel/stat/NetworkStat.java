package anetwork.channel.stat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The last statistics recorded for each URL. */
public final class NetworkStat {

    private static final NetworkStat INSTANCE = new NetworkStat();

    private final Map<String, Object> stats = new ConcurrentHashMap<String, Object>();

    public static NetworkStat getInstance() {
        return INSTANCE;
    }

    public void put(String url, Object stat) {
        if (url != null && stat != null) {
            stats.put(url, stat);
        }
    }

    public Object get(String url) {
        return url == null ? null : stats.get(url);
    }
}
