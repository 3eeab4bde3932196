/*
 * Finds one declared method by name and exact parameter types on a class, storing it in the
 * inherited method slot on success. checkMethod returns false and reports ARPC_CHECK_METHOD_ERROR
 * when the method is missing.
 */
package com.taobao.arpc.reflect;

import com.taobao.arpc.ArpcStatistics;

import java.lang.reflect.Method;

public class MethodAccessor extends ReflectMember {
    public MethodAccessor(Class<?> targetClass, String methodName, Class<?>[] parameterTypes) {
        this.targetClass = targetClass;
        this.memberName = methodName;
        // The array is kept as given and must match the declared parameter types exactly, e.g.
        // {String.class} for addAssetPath.
        this.parameterTypes = parameterTypes;
    }

    public boolean checkMethod() throws NoSuchMethodException {
        try {
            Method m = findMethod(targetClass, memberName, parameterTypes);
            this.method = m;
            return true;
        } catch (NoSuchMethodException e) {
            ArpcStatistics.reportEvent("ARPC_CHECK_METHOD_ERROR", targetClass != null ? targetClass.getName() : "null=" + memberName);
        }
        return false;
    }
}
