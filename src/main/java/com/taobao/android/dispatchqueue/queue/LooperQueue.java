/*
 * Queue that runs each submitted block on a given Looper's thread by posting it through a Handler,
 * so blocks run one after another in posting order. It cannot be destroyed, reports
 * Integer.MAX_VALUE as its priority, and two instances are equal when they wrap the same Looper.
 */
package com.taobao.android.dispatchqueue.queue;

import android.os.Handler;
import android.os.Looper;

import com.taobao.android.dispatchqueue.AbstractQueue;
import com.taobao.android.dispatchqueue.QueueType;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 基于Looper的队列实体
 **/
public class LooperQueue extends AbstractQueue {

    @NotNull
    private final Handler handler;

    public LooperQueue(@NotNull Looper looper) {
        super(QueueType.SERIAL);
        handler = new Handler(looper);
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull Callable<T> block) {
        FutureTask<T> futureTask = new FutureTask<T>(block);
        handler.post(futureTask);
        return futureTask;
    }


    @Override
    public String getName() {
        return String.format("LooperQueue:%s", handler.getLooper());
    }


    @Override
    public void destroy(long time, TimeUnit unit) {
        throw new RuntimeException("LooperQueue not support destroy");
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    /**
     * The hash follows the Looper so that it agrees with equals; repeated getCurrentQueue calls on
     * one thread yield equal queues.
     */
    @Override
    public int hashCode() {
        return handler.getLooper() != null ? handler.getLooper().hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LooperQueue that = (LooperQueue) o;

        return !(handler.getLooper() != null ? !handler.getLooper().equals(that.handler.getLooper()) : that.handler.getLooper() != null);
    }
}
