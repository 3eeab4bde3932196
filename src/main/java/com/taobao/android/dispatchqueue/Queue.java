package com.taobao.android.dispatchqueue;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A queue that runs blocks: async hands a block on and returns at once, sync waits for it.
 */
public interface Queue {

    Future<?> async(Runnable block);

    <T> Future<T> async(Callable<T> block);

    /** Runs the block on this queue after the delay. */
    <T> Future<T> async(Callable<T> block, long delay, TimeUnit unit);

    Future<?> async(Runnable block, long delay, TimeUnit unit);

    /** Runs the block on this queue and waits for it; inline when called from this queue. */
    void sync(Runnable block);

    <T> T sync(Callable<T> block) throws Exception;

    QueueType getType();

    String getName();

    int getPriority();

    void destroy(long time, TimeUnit unit);
}
