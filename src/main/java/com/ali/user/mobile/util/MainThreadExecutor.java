/*
 * Queues runnables on the main looper, so even calls made on the main thread run later.
 */
package com.ali.user.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
