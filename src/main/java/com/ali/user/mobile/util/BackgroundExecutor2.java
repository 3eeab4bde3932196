package com.ali.user.mobile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A second background lane, so that a long task of the other one does not hold this one up. */
public class BackgroundExecutor2 {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
