/*
 * Supplies the default RPC setup: the gateway URL from AppConfig, the shared HttpTransport2 as the
 * HTTP transport, and an invocation handler built by InvocationHandlerFactory for that gateway
 * URL.
 */
package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.app.config.InvocationHandlerFactory;
import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.RpcInvoker;
import com.ali.user.mobile.rpc.transport.http.HttpTransport2;

import java.lang.reflect.InvocationHandler;

/**
 * 默认rpc配置
 *
 */
public class DefaultRpcConfig implements RpcConfig {

    @Override
    public String getUrl() {
        return AppConfig.readGWUrl();
    }

    @Override
    public Transport getHttpTransport() {
        return HttpTransport2.getInstance();
    }

    @Override
    public InvocationHandler getInvocationHandler(Class<?> intf, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        // The URL is read through getUrl on each call, so a subclass that overrides getUrl also
        // changes the handler's target.
        return InvocationHandlerFactory.getInvocationHandlerByGW(getUrl(), intf, rpcConfig, rpcInvoker);
    }
}
