/*
 * Common state for field and method accessors: the target class, member name, optional parameter
 * types, and the resolved Field or Method filled in by a successful check.
 */
package com.taobao.arpc.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectMember {
    protected Class<?> targetClass;

    protected Field field;

    protected String memberName;

    protected Class<?>[] parameterTypes;

    protected Method method;

    /**
     * getDeclaredField and getDeclaredMethod see non-public members but only those declared on the
     * class itself; a null class throws NullPointerException instead of the declared exception.
     */
    protected Field findField(Class<?> targetClass, String fieldName)
            throws NoSuchFieldException {
        return targetClass.getDeclaredField(fieldName);
    }

    protected Method findMethod(Class<?> targetClass, String methodName,
                                Class<?>[] parameterTypes) throws NoSuchMethodException {
        return targetClass.getDeclaredMethod(methodName, parameterTypes);
    }
}
