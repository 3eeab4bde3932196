package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.RpcInvoker;

import java.lang.reflect.InvocationHandler;

/**
 * app rpc配置
 *
 */
public interface RpcConfig {

    /**
     * rpc请求地址
     *
     * @return
     */
    String getUrl();

    /**
     * HTTP请求
     *
     * @return
     */
    Transport getHttpTransport();

    /**
     * 请求处理器
     *
     * @param intf       Rpc接口类
     * @param rpcConfig  自身 RpcConfig
     * @param rpcInvoker Rpc自定义处理方法
     * @return
     */
    InvocationHandler getInvocationHandler(Class<?> intf,
                                           RpcConfig rpcConfig,
                                           RpcInvoker rpcInvoker);
}
