/*
 * Forwards every call to DispatchUtil without caching anything. Two pairs of methods return the
 * same result under two names: getGlobalQueue and globalQueue, and getMainQueue and mainQueue.
 * Each call asks DispatchUtil again, so whatever DispatchUtil returns at that moment is what
 * callers get.
 */
package com.taobao.android.dispatchqueue;

import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

/**
 * The names under which part of the code asks {@link DispatchUtil} for queues.
 */
public final class DispatchQueues {

    public static Queue createQueue(String name, QueueType type) {
        return DispatchUtil.createQueue(name, type);
    }

    public static Queue currentQueue() {
        return DispatchUtil.getCurrentQueue();
    }

    /** The global queue of default priority. */
    public static Queue defaultQueue() {
        return DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
    }

    public static Queue getGlobalQueue(GlobalQueuePriority priority) {
        return DispatchUtil.getGlobalQueue(priority);
    }

    public static Queue globalQueue(GlobalQueuePriority priority) {
        return DispatchUtil.getGlobalQueue(priority);
    }

    public static Queue getMainQueue() {
        return DispatchUtil.getMainQueue();
    }

    public static Queue mainQueue() {
        return DispatchUtil.getMainQueue();
    }
}
