package com.taobao.xposed;

import android.content.Context;

/** Plain stand-in for hot-patch loading: patches are not loaded here; no device is supported. */
public final class DeviceSupport {

    private DeviceSupport() {
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}
