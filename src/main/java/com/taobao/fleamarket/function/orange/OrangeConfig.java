package com.taobao.fleamarket.function.orange;

import com.taobao.orange.OrangeConfigLocal;

/**
 * The app's switches and settings from the config center (OrangeConfigLocal); keys without a
 * group are read from the app's own group, "android_switch". Each call reads through.
 */
public class OrangeConfig {

    public static final String DEFAULT_GROUP = "android_switch";

    public static String getConfig(String group, String key, String defaultValue) {
        try {
            String value = OrangeConfigLocal.getInstance().getConfig(group, key, defaultValue);
            return value == null ? defaultValue : value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static String getConfig(String key, String defaultValue) {
        return getConfig(DEFAULT_GROUP, key, defaultValue);
    }

    /** The page routes ("navConfig") that NAVConfig reads. */
    public static String getNavConfig(String key, String defaultValue) {
        return getConfig(DEFAULT_GROUP, key, defaultValue);
    }

    /** "true" or "false" (any case); anything else gives the default. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getConfig(key, null);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /** Values are read through on each call, so a screen's resume has nothing to fetch. */
    public static void refresh() {
    }
}
