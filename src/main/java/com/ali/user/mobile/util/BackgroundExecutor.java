package com.ali.user.mobile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the account pages' network work off the main thread, one task after another. */
public class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
