package com.taobao.alivfssdk.utility;

import android.util.Log;

/**
 * The logs of the file system SDK: the parts of a message are joined; a Throwable among them
 * (the first after the tag) is logged with its trace.
 */
public class AVFSLog {

    public static void log(String tag, Object... parts) {
        Throwable t = parts.length > 0 && parts[0] instanceof Throwable ? (Throwable) parts[0] : null;
        Log.i(tag, join(parts, t != null ? 1 : 0), t);
    }

    public static void warn(String tag, Object... parts) {
        Log.w(tag, join(parts, 0));
    }

    public static void logError(String tag, Throwable t, Object... parts) {
        Log.e(tag, join(parts, 0), t);
    }

    private static String join(Object[] parts, int from) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < parts.length; i++) {
            s.append(parts[i]);
        }
        return s.toString();
    }
}
