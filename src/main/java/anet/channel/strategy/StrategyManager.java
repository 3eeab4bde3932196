package anet.channel.strategy;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps when each host's strategies were last asked to be renewed.
 */
public class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();

    private final Map<String, Long> refreshTimes = new ConcurrentHashMap<String, Long>();

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    public void forceRefresh(String host) {
        if (host != null) {
            refreshTimes.put(host, System.currentTimeMillis());
            Log.i("anet.StrategyManager", "force refresh " + host);
        }
    }

    /** When the host was last asked to refresh, 0 if never. */
    public long getLastRefreshTime(String host) {
        Long time = refreshTimes.get(host);
        return time == null ? 0 : time;
    }
}
