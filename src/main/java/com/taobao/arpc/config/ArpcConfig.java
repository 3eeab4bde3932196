package com.taobao.arpc.config;

/**
 * The hot-patch settings, read through {@link com.taobao.arpc.util.ArpcConfig}.
 */
public class ArpcConfig {

    public static String getString(String key) {
        return com.taobao.arpc.util.ArpcConfig.getValue(key);
    }
}
