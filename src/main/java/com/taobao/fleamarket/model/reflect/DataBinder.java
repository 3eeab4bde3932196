package com.taobao.fleamarket.model.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type arguments a class gives its generic superclass, e.g. the response class of a
 * "FooService extends MtopService<FooRequest, FooResponse>".
 */
public class DataBinder {

    /**
     * The class of the index-th type argument of the nearest generic superclass of clazz, or null
     * when there is none or it is no class.
     */
    public static Class getTypeArgument(Class<?> clazz, int index) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index >= 0 && index < args.length) {
                    Type arg = args[index];
                    if (arg instanceof Class) {
                        return (Class) arg;
                    }
                    if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                        return (Class) ((ParameterizedType) arg).getRawType();
                    }
                }
                return null;
            }
        }
        return null;
    }
}
