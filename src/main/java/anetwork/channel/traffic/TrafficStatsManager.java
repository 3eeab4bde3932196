/*
 * Keeps process-wide traffic totals per key in a concurrent map of atomic buckets, and counts
 * reported events to trigger periodic saving. TrafficStatistics reads the map to save it, swaps it
 * for a new one at a day change, and merges saved totals back through addKeyTraffic.
 */
package anetwork.channel.traffic;

import anetwork.channel.http.NetworkSdkSetting;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import mtopsdk.common.util.StringUtils;

/**
 * manage sdk traffic statistics
 * 
 */
public final class TrafficStatsManager {


    private static ConcurrentHashMap<String, StatBucket> statsMap = new ConcurrentHashMap<String, StatBucket>();
    private static AtomicLong counter = new AtomicLong(0);

    public static long addTraffic(int bizId, int background, String domain, long traffic) {
        long traffic_ret = traffic;
        if (!StringUtils.isBlank(domain)) {
            // Key built from bizId, background flag and domain, lower-cased; the uploader later
            // splits stored keys on $ and needs three parts.
            String key = StringUtils.concatStr2LowerCase(String.valueOf(bizId), String.valueOf(background), domain);
            // putIfAbsent makes the first add create the bucket with this amount; when a bucket
            // already exists the amount is added to it and the new total returned. Example: adds
            // of 100 then 50 return 100 then 150.
            StatBucket trafficStats = statsMap.putIfAbsent(key, new StatBucket(traffic));
            if (trafficStats != null) {
                traffic_ret = trafficStats.addAndGet(traffic);
            }
        }
        return traffic_ret;
    }

    /**
     * add traffic by key
     */
    public static long addKeyTraffic(String key, long traffic) {
        long traffic_ret = traffic;
        if (!StringUtils.isBlank(key)) {
            StatBucket trafficStats = statsMap.putIfAbsent(key, new StatBucket(traffic));
            if (trafficStats != null) {
                traffic_ret = trafficStats.addAndGet(traffic);
            }
        }
        return traffic_ret;
    }

    public static void onTrafficCounted() {
        long counterAfter = counter.incrementAndGet();
        // persistThreshold must not be zero, since the modulo would throw; with 30, the 30th, 60th
        // and later multiples trigger a save.
        if (counterAfter % TrafficStatistics.persistThreshold == 0 &&
                NetworkSdkSetting.trafficStatistics != null) {
            NetworkSdkSetting.trafficStatistics.triggerPersist();
        }
    }

    /**
     * reset statistics map
     */
    public static void resetStats() {
        statsMap = new ConcurrentHashMap<String, StatBucket>();
    }


    /**
     * get traffic stats map
     */
    public static ConcurrentHashMap<String, StatBucket> getStats() {
        return statsMap;
    }


    private TrafficStatsManager() {
    }

    static class StatBucket {
        public AtomicLong total = null;

        public StatBucket(long traffic) {
            this.total = new AtomicLong(traffic);
        }

        public long addAndGet(long traffic) {
            return total.addAndGet(traffic);
        }

        public long getTotal() {
            return total.get();
        }

    }
}
