/*
 * Static wrappers over android.util.Log, each checking one process-wide switch before it writes;
 * getLogStatus reports that switch.
 */
package android.taobao.windvane.util;

import android.util.Log;

/**
 * The web container's log: every call is dropped until the log is switched on.
 */
public class TaoLog {

    /**
     * Shared by every level; callers still build their message strings while it is off.
     */
    private static boolean logOn = false;

    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }

    public static boolean getLogStatus() {
        return logOn;
    }

    public static void d(String tag, String msg) {
        if (logOn) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logOn) Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (logOn) Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (logOn) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logOn) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (logOn) Log.e(tag, msg, t);
    }

    /**
     * The capitalised forms pass straight to the lower-case ones, so they obey the same switch;
     * none of them takes a Throwable.
     */
    public static void Logd(String tag, String msg) {
        d(tag, msg);
    }

    public static void Logi(String tag, String msg) {
        i(tag, msg);
    }

    public static void Logv(String tag, String msg) {
        v(tag, msg);
    }

    public static void Logw(String tag, String msg) {
        w(tag, msg);
    }

    public static void Loge(String tag, String msg) {
        e(tag, msg);
    }
}
