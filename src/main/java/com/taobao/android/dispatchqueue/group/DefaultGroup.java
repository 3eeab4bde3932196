/*
 * Counts outstanding blocks under the group's own monitor; each finishing block, even one that
 * throws, lowers the count and wakes every waiter.
 */
package com.taobao.android.dispatchqueue.group;

import com.taobao.android.dispatchqueue.Group;
import com.taobao.android.dispatchqueue.Queue;

import java.util.concurrent.TimeUnit;

/**
 * Counts the blocks that are still running and wakes the waiters when none is left.
 */
public class DefaultGroup implements Group {
    private int running;

    @Override
    public void async(Queue queue, final Runnable block) {
        synchronized (this) {
            // Raised before the handoff, so an await that starts right after async cannot see zero
            // while the block is still waiting in the queue.
            running++;
        }
        queue.async(new Runnable() {
            @Override
            public void run() {
                try {
                    block.run();
                } finally {
                    synchronized (DefaultGroup.this) {
                        running--;
                        DefaultGroup.this.notifyAll();
                    }
                }
            }
        });
    }

    @Override
    public synchronized boolean await(long time, TimeUnit unit) throws InterruptedException {
        // The deadline is computed once and what is left is recomputed on each wakeup, so spurious
        // or unrelated wakeups do not stretch the wait; with nothing running it returns true at
        // once.
        long end = System.nanoTime() + unit.toNanos(time);
        while (running > 0) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                return false;
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return true;
    }
}
