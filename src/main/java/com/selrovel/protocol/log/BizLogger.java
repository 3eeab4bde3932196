/*
 * Counts how often each positive error code occurs and sends the totals to LogUploader.udp under
 * "failure" as a JSON object mapping code to count. A flush runs when 100 occurrences have built
 * up since the last one, or when flush is called directly. flush swaps in a new map under the
 * class lock, then serializes and sends the old one outside the lock.
 */
package com.selrovel.protocol.log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class BizLogger {

    private static Map<Integer, AtomicInteger> errCodeMapping = new HashMap<Integer, AtomicInteger>();
    private static AtomicInteger counter = new AtomicInteger();
    private static int flushThreshold = 100;

    public static synchronized void logErrCode(int code) {
        // Zero and negative codes are ignored and do not count toward the threshold.
        if (code > 0) {
            if (!errCodeMapping.containsKey(code)) {
                errCodeMapping.put(code, new AtomicInteger());
            }
            AtomicInteger pre = errCodeMapping.get(code);
            if (pre != null) {
                pre.incrementAndGet();
                counter.incrementAndGet();
                // On the 100th counted call flush runs while the class lock is still held; its
                // synchronized block re-enters that lock, which Java monitors allow.
                if (counter.get() >= flushThreshold) {
                    flush();
                }
            }
        }
    }

    /**
     * A map of {404: 3} becomes {"404":"3"}, with the counts written as strings. Any failure is
     * swallowed, and since the map was already swapped out, those counts are gone.
     */
    public static void flush() {
        Map<Integer, AtomicInteger> mapping;
        synchronized (BizLogger.class) {
            mapping = errCodeMapping;
            errCodeMapping = new HashMap<Integer, AtomicInteger>();
            counter.set(0);
        }
        try {
            Map<String, String> jMapping = new HashMap<String, String>();
            for (Map.Entry<Integer, AtomicInteger> entry : mapping.entrySet()) {
                int key = entry.getKey();
                int value = entry.getValue().get();
                jMapping.put(Integer.toString(key), Integer.toString(value));
            }
            String msg = new JSONObject(jMapping).toString();
            LogUploader.udp("failure", msg);
        } catch (Throwable e) {
        }
    }
}
