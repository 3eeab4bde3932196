package com.ali.user.mobile.util;

import android.os.Looper;

public class ThreadUtil {
    /** True on the main (UI) thread. */
    public static boolean checkMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
