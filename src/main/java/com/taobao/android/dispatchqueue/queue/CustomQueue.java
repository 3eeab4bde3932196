package com.taobao.android.dispatchqueue.queue;

import com.taobao.android.dispatchqueue.AbstractQueue;
import com.taobao.android.dispatchqueue.QueueType;
import com.taobao.android.dispatchqueue.util.QueueThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A queue with threads of its own: SERIAL has one, CONCURRENT up to maxRunning (as many as the
 * processors when only the type is given).
 */
public class CustomQueue extends AbstractQueue {
    private final String name;
    private final ThreadPoolExecutor executor;

    public CustomQueue(@NotNull String name, @NotNull QueueType queueType) {
        this(name, queueType, queueType == QueueType.SERIAL ? 1 : Math.max(2, Runtime.getRuntime().availableProcessors()));
    }

    public CustomQueue(@NotNull String name, int maxRunning) {
        this(name, maxRunning <= 1 ? QueueType.SERIAL : QueueType.CONCURRENT, Math.max(1, maxRunning));
    }

    private CustomQueue(String name, QueueType type, int threads) {
        super(type);
        this.name = name;
        executor = new ThreadPoolExecutor(threads, threads, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new QueueThreadFactory(name));
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    protected <T> Future<T> asyncRun(@NotNull Callable<T> block) {
        return executor.submit(block);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /** Takes no more blocks and waits up to the time for the queued ones. */
    @Override
    public void destroy(long time, TimeUnit unit) {
        executor.shutdown();
        try {
            executor.awaitTermination(time, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
