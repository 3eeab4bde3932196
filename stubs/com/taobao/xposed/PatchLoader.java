package com.taobao.xposed;

import android.content.Context;

import java.util.Map;

/** Plain stand-in for hot-patch loading: patches are not loaded here; no device is supported. */
public final class PatchLoader {

    private PatchLoader() {
    }

    public static PatchResult load(Context context, String apkPath, Map<String, Object> contentMap) {
        return new PatchResult(false, PatchResult.CODE_DEVICE_UNSUPPORTED, "hot patches are not loaded here");
    }
}
