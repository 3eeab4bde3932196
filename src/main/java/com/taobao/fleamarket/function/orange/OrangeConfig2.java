package com.taobao.fleamarket.function.orange;

/**
 * One key of the app's config with its default, read when asked.
 */
public class OrangeConfig2 {

    private final String key;
    private final String defaultValue;

    private OrangeConfig2(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static OrangeConfig2 of(String key, String defaultValue) {
        return new OrangeConfig2(key, defaultValue);
    }

    public static OrangeConfig2 create(String key, String defaultValue) {
        return new OrangeConfig2(key, defaultValue);
    }

    public String getValue() {
        return OrangeConfig.getConfig(key, defaultValue);
    }

    /** The value as a whole number; the default's when it is none. */
    public int getIntValue() {
        try {
            return Integer.parseInt(getValue().trim());
        } catch (Exception e) {
            try {
                return Integer.parseInt(defaultValue.trim());
            } catch (Exception e2) {
                return 0;
            }
        }
    }
}
