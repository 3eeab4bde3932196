/*
 * Chooses one concrete factory lazily. It tries a fixed list of class names in order, instantiates
 * the first class that loads, and caches the instance in a static field for every later call.
 * Construction happens under the class lock, so threads racing on the first call end up sharing
 * one factory.
 */
package com.taobao.android.networking;

import android.util.Log;

import com.taobao.android.dispatchqueue.Queue;

public abstract class HttpOperationFactory {

    private static HttpOperationFactory FACTORY = null;

    /**
     * The order sets the priority. The first name that loads is used, even if later ones are also
     * present.
     */
    private static String[] FACTORY_CLASS_LIST = new String[] {
            "com.taobao.android.networking.asyncclient.AsyncClientHttpOperationFactory",
            "com.taobao.android.networking.volley.VolleyHttpOperationFactory",
            "com.taobao.android.networking.anet.ANetHttpOperationFactory"
    };

    /**
     * 创建操作,创建HttpOperation,创建网络请求
     */
    public abstract HttpOperation createHttpOperation(Queue callbackQueue);

    public static synchronized HttpOperationFactory getFactory() {
        if (FACTORY == null) {

            Class<?> factoryClass = null;
            // Every failure ends as IllegalArgumentException, and FACTORY stays null, so the next
            // call searches again. For example, if no class loads, the throw below is caught by
            // the catch here, and the caller sees "Get HttpOperationFactory error" with the first
            // exception as its cause.
            try {
                for (String factoryClassName : FACTORY_CLASS_LIST) {
                    factoryClass = findFactoryClass(factoryClassName);
                    if (factoryClass != null) {
                        break;
                    }
                }

                if (factoryClass == null) {
                    throw new IllegalArgumentException(
                            "No HttpOperationFactory init in HttpOperationFactory");
                }

                Log.e("Networking", "init HttpOperationFactory[" + factoryClass.getName() + "]");
                // Needs an accessible no-arg constructor. A class that is not an
                // HttpOperationFactory fails the cast with ClassCastException, which the catch
                // also wraps.
                FACTORY = (HttpOperationFactory) factoryClass.newInstance();

            } catch (Throwable e) {
                throw new IllegalArgumentException("Get HttpOperationFactory error", e);
            }
        }

        return FACTORY;
    }

    /**
     * 寻找工厂类-----------------------------
     * 通过className来寻找
     */
    private static Class<?> findFactoryClass(String className){
        Class<?> factoryClass = null;
        try{
            // Class.forName first uses the loader that defined this class. The thread's context
            // loader is tried next, and then this class's own loader.
            factoryClass = Class.forName(className);
        }catch (ClassNotFoundException e){
            try {
                factoryClass = Thread.currentThread().getContextClassLoader().loadClass(className);
            }catch (ClassNotFoundException e1){
                try {
                    factoryClass = HttpOperationFactory.class.getClassLoader().loadClass(className);
                }catch (ClassNotFoundException e2){
                    // Only ClassNotFoundException is handled. The failure is logged and null is
                    // returned, so getFactory moves on to the next name.
                    Log.e("HttpOperationFactory","Can't findFactoryClass:" + className);
                }
            }
        }
        return  factoryClass;
    }

}
