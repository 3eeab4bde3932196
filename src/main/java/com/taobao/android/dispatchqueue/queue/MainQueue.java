/*
 * Lazily creates one LooperQueue bound to the main Looper, under the class lock so concurrent
 * first callers share one instance; its name is fixed.
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Looper;

import com.taobao.android.dispatchqueue.Queue;

/**
 * The queue of the main thread's Looper.
 */
public class MainQueue extends LooperQueue {
    private static MainQueue sMainQueue;

    private MainQueue() {
        super(Looper.getMainLooper());
    }

    public static synchronized Queue getMainQueue() {
        if (sMainQueue == null) {
            sMainQueue = new MainQueue();
        }
        return sMainQueue;
    }

    @Override
    public String getName() {
        return "MainQueue";
    }
}
