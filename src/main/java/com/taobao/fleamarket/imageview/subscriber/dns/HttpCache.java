/*
 * A lazily created singleton that holds a map from connection strategy to host string, with
 * package-private store and lookup. Keys match through their own equals and hashCode, so
 * ConnStrategy keys match by IP and port.
 */
package com.taobao.fleamarket.imageview.subscriber.dns;

import anet.channel.strategy.IConnStrategy;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HttpCache {
    private static HttpCache mHttpCache;

    public static HttpCache getInstance() {
        if (mHttpCache == null) {
            mHttpCache = new HttpCache();
        }
        return mHttpCache;
    }

    private HttpCache() {
    }

    private Map<IConnStrategy, String> connStrategyStringMap = new HashMap<IConnStrategy, String>();

    void cacheConnStrategy(@NotNull IConnStrategy connStrategy, @NotNull String host) {
        connStrategyStringMap.put(connStrategy, host);
    }

    String getConnStrategy(@NotNull IConnStrategy connStrategy){
        // HashMap returns null for a strategy that was never cached.
        return connStrategyStringMap.get(connStrategy);
    }
}
