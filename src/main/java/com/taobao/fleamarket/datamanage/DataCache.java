package com.taobao.fleamarket.datamanage;

/**
 * A cache entry read by name; the result comes back through the reader's action.
 */
public interface DataCache {

    void readData(String name);
}
