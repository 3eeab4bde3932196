// Stand-in for the image pipeline: a cache key made of a string.
package com.facebook.cache.common;

public class SimpleCacheKey {
    private final String key;

    public SimpleCacheKey(String key) {
        this.key = key == null ? "" : key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleCacheKey && ((SimpleCacheKey) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
