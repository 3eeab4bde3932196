package com.taobao.fleamarket.datamanage;

/**
 * Saves objects to the local cache by name; the same store as WriteCacheData.
 */
public class LocalDataStore {

    public static WriteCacheData getInstance() {
        return WriteCacheData.instant();
    }
}
