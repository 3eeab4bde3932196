package com.taobao.fleamarket.util;

/**
 * The app's log: MyLog's console-or-Android output, plus the calls that carry a throwable.
 */
public class Log extends MyLog {

    public static int d(String tag, String msg, Throwable tr) {
        return d(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }

    public static int i(String tag, String msg, Throwable tr) {
        return i(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return e(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }
}
