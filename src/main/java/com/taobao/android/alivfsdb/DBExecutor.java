/*
 * A process-wide singleton holding one single-thread executor, so work handed to it runs one task
 * at a time in the order submitted.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread that delivers task results.
 */
public class DBExecutor {
    private static final DBExecutor INSTANCE = new DBExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DBExecutor getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
