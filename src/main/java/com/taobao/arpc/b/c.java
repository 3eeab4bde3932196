package com.taobao.arpc.b;

import android.app.Application;

import com.taobao.arpc.util.ArpcConfig;

/**
 * Short names of the hot-patch settings: a(app) init, a(key) read, a(key, value) write, b(key)
 * read a key.
 */
public class c {

    public static void a(Application application) {
        ArpcConfig.init(application);
    }

    public static String a(String key) {
        return ArpcConfig.getValue(key);
    }

    public static void a(String key, String value) {
        ArpcConfig.put(key, value);
    }

    public static String b(String key) {
        return ArpcConfig.getKey(key);
    }
}
