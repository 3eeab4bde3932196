/*
 * Keeps one security key per thread, so the thread that reads the key must be the one that stored
 * it.
 */
package com.ali.user.mobile.rpc.protocol.encrypt;

/**
 * 存储securityKey
 *
 */
public class SecurityKeyHolder {
    private static ThreadLocal<String> keyHolder = new ThreadLocal<String>();

    public static String get(){
        return keyHolder.get();
    }

    public static void set(String securityKey){
        keyHolder.set(securityKey);
    }
}
