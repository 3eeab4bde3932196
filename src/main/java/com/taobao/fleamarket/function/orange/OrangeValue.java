package com.taobao.fleamarket.function.orange;

/**
 * One key of the app's config with its default, read when asked.
 */
public class OrangeValue {

    private final OrangeConfig2 config;

    private OrangeValue(String key, String defaultValue) {
        config = OrangeConfig2.of(key, defaultValue);
    }

    public static OrangeValue of(String key, String defaultValue) {
        return new OrangeValue(key, defaultValue);
    }

    public String getValue() {
        return config.getValue();
    }
}
