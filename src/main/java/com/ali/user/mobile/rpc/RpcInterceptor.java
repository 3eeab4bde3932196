/*
 * Hooks that RpcInvoker runs around a call, one for each annotation on the service method whose
 * type has an interceptor registered. preHandle runs before the request is sent and postHandle
 * after a successful call. A false return from either makes the invoker throw an RpcException with
 * code 9.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.exception.RpcException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * result is the invoker's per-thread result holder, which an interceptor may read or replace. A
 * map put into extParam during preHandle is attached to the request by the serializer.
 */
public interface RpcInterceptor {

    /**
     * Interceptor preHandle
     *
     * @return true 提供rpc继续发起调用，false阻止rpc调用
     */
    boolean preHandle(Object proxy, ThreadLocal<Object> result, Class<?> serviceClass, Method method,
                      Object[] params, Annotation annotation, ThreadLocal<Map<String, Object>> extParam,
                      RpcClient rpcClient) throws RpcException;

    /**
     * Interceptor postHandle
     *
     * @return true 提供rpc继续发起调用，false阻止rpc调用
     */
    boolean postHandle(Object proxy, ThreadLocal<Object> result, Class<?> c, Method method,
                       Object[] params, Annotation annotation, RpcClient rpcClient) throws RpcException;

    /**
     * Interceptor exceptionHandle
     */
    boolean exceptionHandle(Object proxy, ThreadLocal<Object> result, Class<?> serviceClass, Method method,
                      Object[] params, RpcException exception, Annotation annotation) throws RpcException;

}
