/*
 * Passes the player's info and debug messages to Android's log under the caller's tag.
 */
package com.taobao.avplayer.util;

import android.util.Log;

/**
 * The player's log.
 */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
