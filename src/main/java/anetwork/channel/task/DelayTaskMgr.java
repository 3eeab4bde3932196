package anetwork.channel.task;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DelayTaskMgr {

    /**
     * One worker thread, so delayed tasks run one at a time. Later ones wait behind a slow one.
     */
    static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ANet.DelayTaskThread");
        }
    });

    public static void schedule(Task task, long delay) {
        if (task != null) {
            try {
                // The delay is in milliseconds. A scheduling failure is swallowed, so the task
                // silently never runs.
                executor.schedule(task, delay, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {

            }
        }
    }

    public static void schedule(Task task) {
        schedule(task, 0);
    }

    public static void cancel(Task task) {
        if (task != null) {
            executor.remove(task);
        }
    }
}
