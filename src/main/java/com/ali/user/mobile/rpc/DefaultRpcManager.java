/*
 * RpcManager backed by an RpcClient built with DefaultRpcConfig; getDefaultManager creates this.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.DefaultRpcConfig;

public final class DefaultRpcManager extends RpcManager {
    public DefaultRpcManager(){
        rpcFactory = new RpcClient(new DefaultRpcConfig());
    }
}
