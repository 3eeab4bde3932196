// Stand-in for the payment security SDK's reflection helpers: null when a class or method is missing.
package com.alipay.security.mobile.util;

import java.lang.reflect.Method;

public class CompatUtils {
    public static Class<?> getClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... params) {
        if (cls == null) {
            return null;
        }
        try {
            return cls.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** Calls method on target; gives fallback when the method is missing or fails. */
    public static Object invoke(Object target, Object fallback, Method method, Object... args) {
        if (method == null) {
            return fallback;
        }
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return fallback;
        }
    }
}
