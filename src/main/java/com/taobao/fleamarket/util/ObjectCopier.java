package com.taobao.fleamarket.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the fields that two objects share (by name and type, own and inherited) from one to the
 * other; static and final fields are left alone.
 */
public class ObjectCopier {

    public static void copy(Object from, Object to) {
        if (from == null || to == null) {
            return;
        }
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                Field target = findField(to.getClass(), f.getName());
                if (target == null || !target.getType().isAssignableFrom(f.getType())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    target.setAccessible(true);
                    target.set(to, f.get(from));
                } catch (Exception e) {
                    // a field that cannot be written keeps its value
                }
            }
        }
    }

    private static Field findField(Class<?> c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    return f;
                }
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
