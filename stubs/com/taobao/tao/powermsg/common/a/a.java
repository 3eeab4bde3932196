package com.taobao.tao.powermsg.common.a;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A bounded sorted cache: keeps the newest entries by key order, up to its capacity. */
public class a<K, V> {

    private final int capacity;
    private final TreeMap<K, V> map;

    public a(int capacity, Comparator<K> comparator) {
        this.capacity = capacity;
        this.map = new TreeMap<K, V>(comparator);
    }

    /** Puts an entry, dropping the lowest keys beyond capacity. */
    public synchronized void a(K key, V value) {
        map.put(key, value);
        while (map.size() > capacity) {
            map.remove(map.firstKey());
        }
    }

    /** Clears the cache. */
    public synchronized void a() {
        map.clear();
    }

    /** Up to count values with keys after from, lowest first. */
    public synchronized List<V> a(K from, int count) {
        List<V> out = new ArrayList<V>();
        Map<K, V> tail = from == null ? map : map.tailMap(from, false);
        for (V v : tail.values()) {
            if (out.size() >= count) {
                break;
            }
            out.add(v);
        }
        return out;
    }
}
