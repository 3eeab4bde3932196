package com.taobao.android.dispatchqueue;

import android.os.Looper;

import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

/**
 * Short names of the {@link DispatchUtil} calls: a() the main queue, a(priority) a global
 * queue, b() the current queue, d() whether the caller is on the main thread.
 */
public final class b_2 {

    public static Queue a() {
        return DispatchUtil.getMainQueue();
    }

    public static Queue a(GlobalQueuePriority priority) {
        return DispatchUtil.getGlobalQueue(priority);
    }

    public static Queue b() {
        return DispatchUtil.getCurrentQueue();
    }

    public static boolean d() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
