package com.taobao.android.dexposed;

/** Plain stand-in for hot-patch loading: patches are not loaded here; no device is supported. */
public final class XposedBridge {

    private XposedBridge() {
    }

    /** Nothing is hooked, so there is nothing to unhook. */
    public static void unhookAllMethods() {
    }
}
