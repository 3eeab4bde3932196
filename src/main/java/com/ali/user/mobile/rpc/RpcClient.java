package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.RpcConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the proxies of the account gateway's service interfaces: each call of a proxy goes
 * through the config's invocation handler and this client's invoker, and its interceptors.
 */
public class RpcClient {
    private final RpcConfig config;
    private final RpcInvoker invoker;
    private final Map<Class<? extends Annotation>, RpcInterceptor> interceptors =
            new ConcurrentHashMap<Class<? extends Annotation>, RpcInterceptor>();

    public RpcClient(RpcConfig config) {
        this.config = config;
        this.invoker = new RpcInvoker(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> classType) {
        return (T) Proxy.newProxyInstance(classType.getClassLoader(), new Class<?>[]{classType},
                config.getInvocationHandler(classType, config, invoker));
    }

    public void addRpcInterceptor(Class<? extends Annotation> invokeType, RpcInterceptor interceptor) {
        interceptors.put(invokeType, interceptor);
    }

    public RpcInterceptor findRpcInterceptor(Class<? extends Annotation> invokeType) {
        return interceptors.get(invokeType);
    }
}
