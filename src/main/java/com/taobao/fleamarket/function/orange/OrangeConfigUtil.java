package com.taobao.fleamarket.function.orange;

/**
 * Reads a key of the app's config; see OrangeConfig.
 */
public class OrangeConfigUtil {

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getConfig(key, defaultValue);
    }
}
