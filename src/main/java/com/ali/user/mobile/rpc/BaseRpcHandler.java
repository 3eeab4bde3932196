/*
 * Dynamic-proxy handler for RPC service interfaces. invoke hands each call to RpcInvoker and
 * passes itself along, so the invoker can call back for a serializer, a deserializer and a
 * transport. Subclasses choose the wire format by implementing getSerializer and getDeserializer.
 * There are two transports: one built on the configured RpcConfig, and a fallback whose URL points
 * at an IP address instead of the environment domain.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.app.config.LoginDNS;
import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.transport.http.HttpTransport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public abstract class BaseRpcHandler implements InvocationHandler {
    protected RpcInvoker rpcInvoker;
    protected Class<?> serviceClass;
    protected RpcConfig rpcConfig;

    public BaseRpcHandler(Class<?> serviceClass, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        this.serviceClass = serviceClass;
        this.rpcInvoker = rpcInvoker;
        this.rpcConfig = rpcConfig;
    }

    public HttpTransport getTransport(Method method, Object reqObject) {
        return new HttpTransport(rpcConfig, method, reqObject);
    }

    // same config, but with the environment domain replaced by its IP
    public HttpTransport getDNSTransport(Method method, Object reqObject) {
        // getUrl is recomputed on every call from the outer config. String.replace swaps every
        // occurrence of the domain text, and a URL that doesn't contain it stays unchanged.
        RpcConfig bakRpcConfig = new RpcConfig() {
            @Override
            public String getUrl() {
                return rpcConfig.getUrl().replace(LoginDNS.getCurrentEnvDomain(),LoginDNS.getCurrentEnvIp());
            }

            @Override
            public Transport getHttpTransport() {
                return rpcConfig.getHttpTransport();
            }

            @Override
            public InvocationHandler getInvocationHandler(Class<?> aClass, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
                // BaseRpcHandler.this is needed because the parameter named rpcConfig hides the
                // field.
                return BaseRpcHandler.this.rpcConfig.getInvocationHandler(aClass,rpcConfig,rpcInvoker);
            }
        };
        return new HttpTransport(bakRpcConfig, method, reqObject);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // The proxy, the service class, the method and the arguments all go to the shared invoker,
        // which drives the whole call.
        return rpcInvoker.invoke(this, proxy, serviceClass, method, args);
    }

    /**
     * id is the per-call counter value from RpcInvoker, and params holds the proxied method's
     * argument array.
     */
    public abstract Serializer getSerializer(int id, String operationType, Object params);

    public abstract Deserializer getDeserializer(Type type, String data);
}
