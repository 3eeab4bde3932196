package com.taobao.fleamarket.util;

import android.content.Context;

/**
 * Objects kept in the cache folder; see ObjectStore.
 */
public class CacheStore {

    public static Object readObject(String dir, String name) {
        return ObjectStore.read(dir, name);
    }

    public static Object readObject(Context context, String name) {
        return ObjectStore.read(context, name);
    }
}
