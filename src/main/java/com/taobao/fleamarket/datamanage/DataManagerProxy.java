/*
 * Builds dynamic proxies that turn calls on a service interface into asynchronous calls on one
 * shared instance of an implementation class. Each proxy call other than the Object methods
 * fetches or lazily creates the implementation through serviceMap. It then posts a Runnable to a
 * dispatch queue that invokes the same method reflectively. The caller gets null back at once, so
 * results must come back through callbacks passed as arguments. Every proxy built for the same
 * implementation class shares its instance, whatever queue or interface it uses.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class DataManagerProxy {

    /**
     * Keyed by implementation class; each class is instantiated at most once here, so any state in
     * an implementation is shared by all its callers.
     */
    private static final Map<Class, Object> serviceMap = new ConcurrentHashMap<>();

    public static <T> T createProxy(@NotNull final Class<T> serviceInterface, @NotNull final Class serviceImpl) {
        // Defaults to the DEFAULT-priority global queue.
        return createProxy(serviceInterface, serviceImpl, DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
    }

    public static <T> T createProxy(@NotNull final Class<T> serviceInterface, @NotNull final Class serviceImpl, @NotNull final Queue queue) {
        Object obj = null;
        try {
            // The proxy implements only serviceInterface and is defined in the implementation's
            // class loader. serviceImpl must implement serviceInterface, otherwise method.invoke
            // fails later on the queue thread.
            obj = Proxy.newProxyInstance(serviceImpl.getClassLoader(), new Class[]{serviceInterface}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // hashCode, equals and toString are answered by the proxy itself.
                    if (method.getDeclaringClass() == Object.class) {
                        String name = method.getName();
                        if ("equals".equals(name)) {
                            // Equality is identity, so two proxies for the same service are never
                            // equal.
                            return proxy == args[0];
                        }
                        if ("hashCode".equals(name)) {
                            return System.identityHashCode(proxy);
                        }
                        // For example, an interface com.x.IFoo gives a string like
                        // com.x.IFoo@1b6d3586, the hex of the identity hash.
                        return serviceInterface.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    }
                    // The instance is created on the first call, not when the proxy is made. Its
                    // checked exceptions reach the caller wrapped in UndeclaredThrowableException
                    // unless the interface method declares them.
                    Object service = DataManagerProxy.getServiceInstance(serviceImpl);
                    DataManagerProxy.invoke(method, args, service, queue);
                    // Returns null for interface methods, so they must be void. A primitive return
                    // type would throw NullPointerException on unboxing.
                    return null;
                }
            });
        } catch (Exception e) {
            // An IllegalArgumentException from newProxyInstance, as when serviceInterface is not
            // an interface, is logged here and null is returned.
            Log.e("createProxy", e.getMessage(), e);
        }
        return (T) obj;
    }

    /** The same proxy as createProxy, under the name that some callers use. */
    public static <T> T getService(@NotNull final Class<T> serviceInterface, @NotNull final Class serviceImpl) {
        return createProxy(serviceInterface, serviceImpl);
    }

    /** The same proxy as createProxy, under the name that some callers use. */
    public static <T> T create(@NotNull final Class<T> serviceInterface, @NotNull final Class serviceImpl) {
        return createProxy(serviceInterface, serviceImpl);
    }

    /**
     * Double-checked creation: the unlocked get serves the common case. The second get under the
     * lock stops two threads that both saw null from creating two instances. newInstance needs an
     * accessible no-argument constructor.
     */
    private static Object getServiceInstance(Class serviceImpl) throws InstantiationException, IllegalAccessException {
        Object service = serviceMap.get(serviceImpl);
        if (service == null) {
            synchronized (serviceMap) {
                service = serviceMap.get(serviceImpl);
                if (service == null) {
                    service = serviceImpl.newInstance();
                    serviceMap.put(serviceImpl, service);
                }
            }
        }
        return service;
    }

    private static void invoke(final Method method, final Object[] args, final Object service, Queue queue) {
        // With a null method or service the call is dropped silently.
        if (method != null && service != null) {
            // A null queue falls back to the DEFAULT-priority global queue.
            if (queue == null) {
                queue = DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
            }
            queue.async(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the queue's thread after the proxy call has already returned;
                        // any return value is discarded.
                        method.invoke(service, args);
                    } catch (Exception e) {
                        // Any failure is logged and rethrown on the queue thread, so it never
                        // reaches the original caller. This includes an exception thrown by the
                        // service method, which arrives wrapped in InvocationTargetException.
                        TBSUtil.errorLog("DataManagerProxy.invoke", e);
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

}
