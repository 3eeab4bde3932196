/*
 * Gives each subclass a ready proxy for one rpc interface: the constructor reads the subclass's
 * single generic type argument and asks the default RpcManager for a proxy of that class.
 */
package com.ali.user.mobile.base.rpc;

import com.ali.user.mobile.rpc.RpcManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class RpcServiceBase<T>{
    protected RpcManager rpcManager;
    protected T proxy;
    
    public RpcServiceBase(){
        rpcManager = RpcManager.getDefaultManager();
        // The cast below only works when a concrete subclass names the type, as in extends
        // RpcServiceBase<Foo>; a raw subclass makes it throw ClassCastException.
        Type superClz = this.getClass().getGenericSuperclass();
        // the single type argument of the subclass is the rpc interface to proxy
        Type[] classes = ((ParameterizedType) superClz).getActualTypeArguments();
        if(classes.length != 1){
            throw new IllegalArgumentException("only and must set one type interface for the this rpc class");
        }
        Type clz = classes[0];
        proxy = (T)rpcManager.getRpcProxy((Class<?>)clz);
    }
}
