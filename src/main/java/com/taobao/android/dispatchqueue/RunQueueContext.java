package com.taobao.android.dispatchqueue;

/**
 * Remembers a queue and runs blocks on it: inline when the caller is already on that queue (or
 * no queue is known), else handed on asynchronously. Without a queue given, the caller's current
 * queue at construction is taken.
 */
public class RunQueueContext {
    private final Queue queue;

    public RunQueueContext() {
        this(DispatchUtil.getCurrentQueue());
    }

    public RunQueueContext(Queue queue) {
        this.queue = queue;
    }

    public void run(Runnable block) {
        if (queue == null || queue.equals(DispatchUtil.getCurrentQueue())) {
            block.run();
        } else {
            queue.async(block);
        }
    }
}
