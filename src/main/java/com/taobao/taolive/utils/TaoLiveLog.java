/*
 * Thin wrappers on android.util.Log at the debug, info and verbose levels.
 */
package com.taobao.taolive.utils;

import android.util.Log;

/**
 * The live module's log, on android.util.Log.
 */
public final class TaoLiveLog {

    private TaoLiveLog() {
    }

    public static void debug(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
