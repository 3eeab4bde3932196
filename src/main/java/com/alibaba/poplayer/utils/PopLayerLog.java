package com.alibaba.poplayer.utils;

import android.util.Log;

/**
 * The logs of the pop layer; messages take String.format arguments.
 */
public class PopLayerLog {
    private static final String TAG = "PopLayer";

    public static void Logi(String format, Object... args) {
        Log.i(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }

    public static void Loge(String message) {
        Log.e(TAG, message);
    }

    public static void dealException(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
