package com.ali.user.mobile.util;

import java.lang.reflect.Method;

/** Reads a system property such as ro.product.brand; an empty string when it cannot be read. */
public class SystemProperties {
    public static String getProperties(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
