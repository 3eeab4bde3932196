/*
 * Runs short tasks in order on one HandlerThread named "lwp-io" and hands blocking work to a
 * cached thread pool. Delays and periodic reruns are timed on the handler. Each wrapper Runnable
 * is posted with the task as its token, which is how remove finds it again.
 */
package com.selrovel.protocol.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IOExecutor on a HandlerThread; blocking and looping tasks run on a cached thread pool.
 */
public class HandlerExecutor implements IOExecutor {

    private final Handler handler;
    private final ExecutorService blockingPool = Executors.newCachedThreadPool();

    public HandlerExecutor() {
        HandlerThread thread = new HandlerThread("lwp-io");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void post(final Task task) {
        // Drops a pending plain post of the same task, so posting it again replaces that run.
        handler.removeCallbacks(task);
        if (task.isBlocking()) {
            // The delay is waited out on the handler thread; only then does the task move to the
            // pool, so its blocking work never holds up other tasks.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    blockingPool.execute(task);
                }
            }, task, SystemClock.uptimeMillis() + task.getDelay());
        } else if (task.getPeriod() > 0) {
            // The next run is scheduled a period after the current run ends. For delay 0 and
            // period 5000, runs start at 0, then 5000 ms after each run finishes. Stop is checked
            // before and after every run.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (task.isStop()) {
                        return;
                    }
                    task.run();
                    if (!task.isStop()) {
                        handler.postAtTime(this, task, SystemClock.uptimeMillis() + task.getPeriod());
                    }
                }
            }, task, SystemClock.uptimeMillis() + task.getDelay());
        } else {
            // A plain task runs on the handler thread itself, after the tasks queued ahead of it.
            handler.postDelayed(task, task.getDelay());
        }
    }

    @Override
    public void loop(final Task task) {
        // Runs on a pool thread of its own and reads the delay again on every turn, so the task
        // can change it between runs. An interrupt during the sleep ends the loop.
        blockingPool.execute(new Runnable() {
            @Override
            public void run() {
                while (!task.isStop()) {
                    long delay = task.getDelay();
                    if (delay > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Checked again after the sleep, so a stop that comes during the wait prevents
                    // one more run.
                    if (!task.isStop()) {
                        task.run();
                    }
                }
            }
        });
    }

    @Override
    public void remove(Task task) {
        // removeCallbacks drops direct posts of the task; removeCallbacksAndMessages drops the
        // wrappers posted with the task as token. Together they cover all three ways post
        // schedules a task.
        handler.removeCallbacks(task);
        handler.removeCallbacksAndMessages(task);
    }
}
