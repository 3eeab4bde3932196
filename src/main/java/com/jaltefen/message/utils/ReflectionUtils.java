package com.jaltefen.message.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtils {

    /**
     * Copies every instance field of source, declared in its class or a superclass, into dest.
     * dest must be of source's class or a subclass of it.
     */
    public static void copyProperties(Object source, Object dest) throws IllegalAccessException {
        if (source == null || dest == null || source == dest) {
            return;
        }
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                field.setAccessible(true);
                field.set(dest, field.get(source));
            }
        }
    }
}
