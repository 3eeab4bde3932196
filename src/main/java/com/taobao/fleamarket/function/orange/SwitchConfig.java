package com.taobao.fleamarket.function.orange;

/**
 * Reads a key of a group of the app's config; see OrangeConfig.
 */
public class SwitchConfig {

    public static String getValue(String group, String key, String defaultValue) {
        return OrangeConfig.getConfig(group, key, defaultValue);
    }
}
