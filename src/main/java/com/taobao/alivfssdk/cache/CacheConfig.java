package com.taobao.alivfssdk.cache;

/**
 * The limits of one business's cache: the size it may take in memory and on disc (bytes).
 */
public class CacheConfig {
    public long limitSize;
    public long memoryLimitSize;
}
