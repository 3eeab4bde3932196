/*
 * Entry point for getting RPC proxies and registering interceptors. Each method passes the call
 * through to an RpcClient, and one shared default instance is created lazily.
 */
package com.ali.user.mobile.rpc;

import java.lang.annotation.Annotation;

public class RpcManager {
    /**
     * Double-checked lazy singleton; volatile makes other threads see the fully constructed
     * instance.
     */
    protected static volatile RpcManager defaultManager;
    private static Object lock = new Object();
    protected RpcClient rpcFactory;

    /**
     * Leaves rpcFactory null, so a subclass must assign it before any of the delegating methods is
     * called, as DefaultRpcManager does.
     */
    public RpcManager(){};

    public RpcManager(RpcClient rpcFactory) {
        this.rpcFactory = rpcFactory;
    }

    public <T> T getRpcProxy(Class<T> classType) {
        return rpcFactory.getRpcProxy(classType);
    }

    public static RpcManager getDefaultManager() {
        if (defaultManager == null) {
            synchronized (lock) {
                if (defaultManager == null) {
                    defaultManager = new DefaultRpcManager();
                }
            }
        }
        return defaultManager;
    }

    public void addRpcInterceptor(Class<? extends Annotation> invokeType,
                                 RpcInterceptor interceptor) {
        rpcFactory.addRpcInterceptor(invokeType, interceptor);
    }

    public RpcInterceptor findRpcInterceptor(Class<? extends Annotation> invokeType) {
        return rpcFactory.findRpcInterceptor(invokeType);
    }

}
