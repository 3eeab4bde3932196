package com.taobao.mtop;

/**
 * Plain stand-in for the web container's gateway plugin registration: the web bridge's own
 * plugins carry the pages' calls here, so there is nothing more to register.
 */
public final class MtopWVPluginRegister {

    private static volatile boolean registered;

    private MtopWVPluginRegister() {
    }

    public static void register() {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
