/*
 * Each level method calls useWindows first, which itself prints "tag:msg" when os.name starts with
 * Windows or Mac. The Android log is used only when useWindows returns false.
 */
package com.taobao.fleamarket.util;

/**
 * 在 Windows / Mac 上运行时输出到控制台，否则使用安卓日志
 */
public class MyLog {

    public static int v(String tag, String msg) {
        // Returns 0 after console output, otherwise the value returned by Log.v.
        return useWindows(tag, msg) ? 0 : android.util.Log.v(tag, msg);
    }

    private static boolean useWindows(String tag, String msg) {
        boolean b = false;
        String sys = System.getProperty("os.name");
        if (sys != null && (sys.startsWith("Windows") || sys.startsWith("Mac"))) {
            System.out.println(tag + ":" + msg);
            b = true;
        }
        return b;
    }

    public static int d(String tag, String msg) {
        return useWindows(tag, msg) ? 0 : android.util.Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return useWindows(tag, msg) ? 0 : android.util.Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return useWindows(tag, msg) ? 0 : android.util.Log.e(tag, msg);
    }
}
