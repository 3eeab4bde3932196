package com.taobao.android.dispatchqueue;

import java.util.concurrent.TimeUnit;

/**
 * Blocks run on queues as one group: wait returns when all of them have finished.
 */
public interface Group {

    void async(Queue queue, Runnable block);

    boolean await(long time, TimeUnit unit) throws InterruptedException;
}
