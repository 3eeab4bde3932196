/*
 * Static factories for dispatch queues, groups and once objects. getCurrentQueue finds the queue
 * for the calling thread in this order: the queue stored in AbstractQueue.THREAD_QUEUE, then the
 * main queue on the main thread, then a new LooperQueue around the thread's Looper. It returns
 * null on a thread that has neither a stored queue nor a Looper.
 */
package com.taobao.android.dispatchqueue;

import android.os.Looper;

import com.taobao.android.dispatchqueue.group.DefaultGroup;
import com.taobao.android.dispatchqueue.once.DefaultOnce;
import com.taobao.android.dispatchqueue.queue.CustomQueue;
import com.taobao.android.dispatchqueue.queue.GlobalQueue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.dispatchqueue.queue.LooperQueue;
import com.taobao.android.dispatchqueue.queue.MainQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 创建队列的
 **/
public final class DispatchUtil {


    /**
     * Each call builds a new GlobalQueue object for the given priority.
     */
    @NotNull
    public static Queue getGlobalQueue(@NotNull GlobalQueuePriority priority) {
        return new GlobalQueue(priority);
    }


    @NotNull
    public static Queue createQueue(@NotNull String name, @NotNull QueueType queueType) {
        return new CustomQueue(name, queueType);
    }

    @NotNull
    public static Queue createQueue(@NotNull String name, int maxRunning) {
        return new CustomQueue(name, maxRunning);
    }


    @NotNull
    public static Queue createQueue(@NotNull Looper looper) {
        return new LooperQueue(looper);
    }


    @NotNull
    public static Queue getMainQueue() {
        return MainQueue.getMainQueue();
    }

    @Nullable
    public static Queue getCurrentQueue() {
        Queue currentQueue = null;
        // This is checked first, so a thread already bound to a queue gets that queue even if it
        // also has a Looper.
        currentQueue = AbstractQueue.THREAD_QUEUE.get();
        try {
            if (currentQueue == null && Looper.myLooper() != null) {
                if (Looper.myLooper().equals(Looper.getMainLooper())) {
                    currentQueue = getMainQueue();
                } else {
                    // A new LooperQueue is built on every call, but LooperQueue equality is by
                    // Looper, so repeated results for the same thread compare equal.
                    currentQueue = createQueue(Looper.myLooper());
                }
            }
        } catch (Exception e) {
            //防止在出线程外不能创建Looper的异常,这个是没办法防范的！
        }
        return currentQueue;
    }


    public static @NotNull
    Group createGroup() {
        return new DefaultGroup();
    }


    public static @NotNull
    Once createOnce() {
        return new DefaultOnce();
    }

}
