/*
 * Lazily created singleton holding one settable intercepting flag; double-checked locking on the
 * volatile field keeps concurrent first calls to one instance.
 */
package com.taobao.fleamarket.function.security;

public class InterceptorSwitch {
    private boolean intercepting;

    private static volatile InterceptorSwitch instance;

    public static InterceptorSwitch getInstance() {
        if (instance == null) {
            synchronized (InterceptorSwitch.class) {
                if (instance == null) {
                    instance = new InterceptorSwitch();
                }
            }
        }
        return instance;
    }

    private InterceptorSwitch() {
    }

    public void setIntercepting(boolean isIntercepting) {
        this.intercepting = isIntercepting;
    }

}
