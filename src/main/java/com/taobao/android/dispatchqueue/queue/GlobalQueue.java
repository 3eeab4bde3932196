/*
 * Wraps each block in a FutureTask, hands it to the shared GlobalQueueProcessor with this queue's
 * priority and returns the task as the Future. Equality and hash depend only on the priority, so
 * two instances of one priority count as the same queue. That lets sync and RunQueueContext
 * recognise the current queue even when they hold a different instance from the one that ran the
 * block.
 */
package com.taobao.android.dispatchqueue.queue;

import com.taobao.android.dispatchqueue.AbstractQueue;
import com.taobao.android.dispatchqueue.QueueType;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * The shared concurrent queue of one priority; its blocks go to the {@link GlobalQueueProcessor}.
 */
public class GlobalQueue extends AbstractQueue {
    @NotNull
    private final GlobalQueuePriority priority;

    public GlobalQueue(@NotNull GlobalQueuePriority priority) {
        super(QueueType.CONCURRENT);
        this.priority = priority;
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull Callable<T> block) {
        FutureTask<T> task = new FutureTask<T>(block);
        GlobalQueueProcessor.getInstance().execute(task, priority);
        return task;
    }

    @Override
    public String getName() {
        return "GlobalQueue:" + priority;
    }

    /** Higher for the more urgent priorities. */
    @Override
    public int getPriority() {
        // With the four priorities this gives HIGH 4, DEFAULT 3, LOW 2 and BACK_GROUND 1.
        return GlobalQueuePriority.values().length - priority.ordinal();
    }

    @Override
    public void destroy(long time, TimeUnit unit) {
        throw new RuntimeException("GlobalQueue not support destroy");
    }

    @Override
    public int hashCode() {
        return priority.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlobalQueue && ((GlobalQueue) o).priority == priority;
    }
}
