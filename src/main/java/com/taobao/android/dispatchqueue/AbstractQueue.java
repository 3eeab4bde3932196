/*
 * Subclasses supply only asyncRun, and every public async and sync overload reaches it after the
 * block is wrapped so the thread-local queue is set while the block runs. Runnables are adapted to
 * Callables that return null. A delayed call creates its FutureTask up front and returns it at
 * once; the timer thread only passes that task to asyncRun when the delay ends. The Callable form
 * of sync rethrows the block's own exception rather than the ExecutionException around it.
 */
package com.taobao.android.dispatchqueue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * The common part of the queues: each block runs with {@link #THREAD_QUEUE} set to its queue,
 * sync waits for the block (inline when already on this queue), delayed blocks wait on one
 * shared timer thread and then go to the queue.
 */
public abstract class AbstractQueue implements Queue {

    /** The queue whose block the current thread is running. */
    public static final ThreadLocal<Queue> THREAD_QUEUE = new ThreadLocal<Queue>();

    /**
     * Created lazily by timer() under the class lock and shared by every queue; its thread is a
     * daemon.
     */
    private static ScheduledExecutorService sTimer;

    private final QueueType type;

    protected AbstractQueue(@NotNull QueueType type) {
        this.type = type;
    }

    /** Hands the block to the queue's threads. */
    protected abstract <T> Future<T> asyncRun(@NotNull Callable<T> block);

    private static synchronized ScheduledExecutorService timer() {
        if (sTimer == null) {
            sTimer = Executors.newSingleThreadScheduledExecutor(
                    new com.taobao.android.dispatchqueue.util.QueueThreadFactory("Timer"));
        }
        return sTimer;
    }

    private <T> Callable<T> bind(final Callable<T> block) {
        return new Callable<T>() {
            @Override
            public T call() throws Exception {
                Queue previous = THREAD_QUEUE.get();
                THREAD_QUEUE.set(AbstractQueue.this);
                try {
                    return block.call();
                } finally {
                    // Restores the previous value rather than clearing it, so a thread that was
                    // already inside another queue's block sees that queue again afterwards.
                    THREAD_QUEUE.set(previous);
                }
            }
        };
    }

    private static Callable<Object> callable(final Runnable block) {
        return new Callable<Object>() {
            @Override
            public Object call() {
                block.run();
                return null;
            }
        };
    }

    @Override
    public Future<?> async(Runnable block) {
        return asyncRun(bind(callable(block)));
    }

    @Override
    public <T> Future<T> async(Callable<T> block) {
        return asyncRun(bind(block));
    }

    @Override
    public <T> Future<T> async(final Callable<T> block, long delay, TimeUnit unit) {
        // The timer later wraps this task itself as a Callable, so the returned Future completes
        // only when the queue runs it, and cancelling it before then turns that later run into a
        // no-op.
        final FutureTask<T> result = new FutureTask<T>(bind(block));
        timer().schedule(new Runnable() {
            @Override
            public void run() {
                asyncRun(callable(result));
            }
        }, delay, unit);
        return result;
    }

    @Override
    public Future<?> async(Runnable block, long delay, TimeUnit unit) {
        return async(callable(block), delay, unit);
    }

    @Override
    public void sync(Runnable block) {
        // This overload declares no checked exceptions, so those from the block are wrapped in
        // RuntimeException, while runtime ones pass through unchanged.
        try {
            sync(callable(block));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> T sync(Callable<T> block) throws Exception {
        // Runs inline when already on this queue; otherwise a serial queue waiting on itself would
        // block the only thread that could run the block.
        if (this.equals(DispatchUtil.getCurrentQueue())) {
            return block.call();
        }
        try {
            return async(block).get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // An Error or other cause that is not an Exception is wrapped in RuntimeException.
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
    }

    @Override
    public QueueType getType() {
        return type;
    }
}
