package com.ali.user.mobile.base.service;

import com.ali.user.mobile.base.rpc.RpcServiceBase;

/** A gateway service of the account pages; mRpcInterface is the proxy of the interface T. */
public abstract class BaseBizService<T> extends RpcServiceBase<T> {
    protected T mRpcInterface;

    public BaseBizService() {
        super();
        mRpcInterface = proxy;
    }
}
