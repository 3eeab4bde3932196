/*
 * Passes the "nbcache" path and the application to c.a only when the no-argument c.a() returns
 * false.
 */
package com.taobao.fleamarket.function.cache;

import android.app.Application;

import com.taobao.nbcache.c;

public class NbCacheInitializer {

    public final static String CACHE_PATH = "nbcache";

    public static void initCache(Application application) {
        if(!c.a()) {
            c.a(CACHE_PATH, application);
        }
    }
}
