package com.taobao.arpc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The hot-patch settings (such as the patch's path and the public key of its signature), kept in
 * the app's preferences once init has run; before that, reads give null.
 */
public class ArpcConfig {
    private static final String PREFS = "arpc_config";
    private static SharedPreferences sPreferences;

    public static synchronized void init(Context context) {
        if (sPreferences == null && context != null) {
            sPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    public static String getValue(String key) {
        return sPreferences == null ? null : sPreferences.getString(key, null);
    }

    /** A key (such as the public key); the same store as the values. */
    public static String getKey(String key) {
        return getValue(key);
    }

    public static String getString(String key) {
        return getValue(key);
    }

    /** Sets the value; null removes it. */
    public static void put(String key, String value) {
        if (sPreferences != null) {
            if (value == null) {
                sPreferences.edit().remove(key).apply();
            } else {
                sPreferences.edit().putString(key, value).apply();
            }
        }
    }
}
