package mtopsdk.common.util;

import android.util.Log;

/** Log of the network SDK: writes to android.util.Log at or above the enabled level. */
public final class TBSdkLog {

    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static volatile LogEnable level = LogEnable.InfoEnable;
    private static volatile boolean printLog = true;
    private static volatile boolean tLogEnabled = true;

    private TBSdkLog() {
    }

    public static void setLogEnable(LogEnable enable) {
        if (enable != null) {
            level = enable;
        }
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    public static boolean isTLogEnabled() {
        return tLogEnabled;
    }

    public static boolean isLogEnable(LogEnable enable) {
        return printLog && enable != null && enable != LogEnable.NoneEnable && enable.ordinal() >= level.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String seqNo, String msg) {
        d(tag, seqNo + " " + msg);
    }

    public static void i(String tag, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String seqNo, String msg) {
        i(tag, seqNo + " " + msg);
    }

    public static void w(String tag, String msg) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void w(String tag, String seqNo, String msg) {
        w(tag, seqNo + " " + msg);
    }

    public static void w(String tag, String seqNo, String msg, Throwable t) {
        w(tag, seqNo + " " + msg, t);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String tag, String seqNo, String msg) {
        e(tag, seqNo + " " + msg);
    }

    public static void e(String tag, String seqNo, String msg, Throwable t) {
        e(tag, seqNo + " " + msg, t);
    }
}
