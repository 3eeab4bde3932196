package com.taobao.weex;

/** Plain stand-in for the weex page engine: it is not in this build, so it is never supported. */
public final class WXEnvironment {

    private WXEnvironment() {
    }

    public static boolean isSupport() {
        return false;
    }
}
