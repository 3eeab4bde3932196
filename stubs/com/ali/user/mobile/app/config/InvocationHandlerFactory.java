// Stand-in for the login SDK's gateway switch: every account-gateway interface is answered by the
// sign-in server stand-in on this device (AccountGatewayStandIn), whatever the gateway address.
package com.ali.user.mobile.app.config;

import com.alipay.aliusergw.biz.shared.rpc.AccountGatewayStandIn;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InvocationHandlerFactory {
    public static InvocationHandler getInvocationHandlerByGW(String url, final Class<?> intf, Object rpcConfig, Object rpcInvoker) {
        final Object target = AccountGatewayStandIn.getInstance();
        if (!intf.isInstance(target)) {
            throw new IllegalArgumentException("no account gateway answers " + intf.getName());
        }
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
    }
}
