/*
 * Numbers threads from 1 with an atomic counter of its own, so each factory, and so each queue,
 * numbers its threads separately.
 */
package com.taobao.android.dispatchqueue.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a queue "Dispatch_Queue_<name>_<n>"; they are daemons.
 */
public class QueueThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public QueueThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "Dispatch_Queue_" + name + "_" + count.incrementAndGet());
        // Daemon threads do not keep the JVM running once only they are left.
        thread.setDaemon(true);
        return thread;
    }
}
