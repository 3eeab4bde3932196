package com.taobao.accs.utl;

import android.util.Log;

/** Log of the push channel, to android.util.Log. */
public final class ALog {

    private static volatile boolean useTlog;

    private ALog() {
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t, Object... args) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /** Info. */
    public static void a(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Warning. */
    public static void b(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /** Warning with its cause. */
    public static void b(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }
}
