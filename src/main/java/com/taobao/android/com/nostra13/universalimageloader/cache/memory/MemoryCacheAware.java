package com.taobao.android.com.nostra13.universalimageloader.cache.memory;

import java.util.Collection;

/**
 * 内存缓存的接口类
 */
public interface MemoryCacheAware<K, V> {
    /**
     * 往缓存中添加已键值对
     */
    boolean put(K key, V value);
    /**
     * 获取缓存
     */
    V get(K key);
    /**
     * 移除
     */
    void remove(K key);
    /**
     * 获取所有键
     */
    Collection<K> keys();
    /**
     * 清空
     */
    void clear();
}
