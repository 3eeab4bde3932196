package com.taobao.arpc.check;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A field or method that a patch reaches by reflection; reflex() finds it (in the class or a
 * superclass) and tells whether it is there.
 */
public abstract class ArpcInfo {
    protected Class<?> mClazz;
    protected String mName;
    protected Class<?>[] mParameterTypes;
    protected Field mField;
    protected Method mMethod;

    public abstract boolean reflex() throws Exception;

    protected static Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    protected static Method getMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }
}
