package com.taobao.android.dispatchqueue;

import android.os.Looper;

/**
 * isMainThread() tells whether the caller is on the main thread.
 */
public final class DispatchThreads {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
