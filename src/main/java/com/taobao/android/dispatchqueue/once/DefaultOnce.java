package com.taobao.android.dispatchqueue.once;

import com.taobao.android.dispatchqueue.Once;

/**
 * Runs the first block given; later calls wait until it is done and run nothing.
 */
public class DefaultOnce implements Once {
    private boolean done;

    @Override
    public synchronized void run(Runnable block) {
        if (!done) {
            done = true;
            block.run();
        }
    }
}
