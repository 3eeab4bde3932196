// Stand-in for the payment SDK: its log (hands on to android.util.Log).
package com.alipay.android.app.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "msp";

    public static void record(int level, String tag, String where, String msg) {
        Log.println(level >= 1 && level <= 7 ? Math.max(Log.VERBOSE, level) : Log.INFO, TAG, tag + " " + where + " " + msg);
    }

    public static void printExceptionStackTrace(Throwable t) {
        Log.w(TAG, "exception", t);
    }
}
