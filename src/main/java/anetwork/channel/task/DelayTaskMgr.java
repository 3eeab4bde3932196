/*
 * Runs Task objects after a delay in milliseconds on one named scheduler thread, remembering each
 * task's latest future in a map so cancel can stop it. Each schedule call first drops finished
 * futures from the map. cancel removes the entry, cancels the future without interrupting a
 * running task, and removes the task from the executor queue.
 */
package anetwork.channel.task;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DelayTaskMgr {

    static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ANet.DelayTaskThread");
        }
    });

    private static final ConcurrentHashMap<Task, ScheduledFuture<?>> futures = new ConcurrentHashMap<Task, ScheduledFuture<?>>();

    public static void schedule(Task task, long delay) {
        if (task != null) {
            try {
                ScheduledFuture<?> future = executor.schedule(task, delay, TimeUnit.MILLISECONDS);
                for (Iterator<ScheduledFuture<?>> it = futures.values().iterator(); it.hasNext(); ) {
                    if (it.next().isDone()) {
                        it.remove();
                    }
                }
                // A task scheduled again overwrites its entry, so only its newest future is
                // tracked; any exception while scheduling is swallowed.
                futures.put(task, future);
            } catch (Throwable e) {

            }
        }
    }

    public static void schedule(Task task) {
        schedule(task, 0);
    }

    public static void cancel(Task task) {
        if (task != null) {
            ScheduledFuture<?> future = futures.remove(task);
            if (future != null) {
                future.cancel(false);
            }
            executor.remove(task);
        }
    }
}
