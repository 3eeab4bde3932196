/*
 * Keeps a single shared instance whose async looks up the default-priority global queue on every
 * call and returns that queue's Future for the block.
 */
package com.taobao.android.dispatchqueue;

import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

import java.util.concurrent.Future;

/**
 * Hands blocks to the global queue of default priority.
 */
public class AsyncDispatcher {
    private static final AsyncDispatcher INSTANCE = new AsyncDispatcher();

    public static AsyncDispatcher getInstance() {
        return INSTANCE;
    }

    public Future<?> async(Runnable block) {
        return DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(block);
    }
}
