package com.taobao.orange.util;

/** Log switch of the config service. */
public final class OLog {

    private static volatile boolean useTlog;

    private OLog() {
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static boolean isUseTlog() {
        return useTlog;
    }
}
