package com.taobao.securityjni;

import android.content.Context;

/** Plain stand-in for the security SDK's native start-up: there is no native library; nothing to load. */
public final class GlobalInit {

    private static volatile boolean inited;

    private GlobalInit() {
    }

    public static void GlobalSecurityInitAsyncSo(Context context) {
        inited = true;
    }

    public static boolean isInited() {
        return inited;
    }
}
