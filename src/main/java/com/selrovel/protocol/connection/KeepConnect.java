/*
 * Repeatedly calls Listener.touch through the IO executor, one task at a time, until stopped.
 * start() stops any earlier task and posts a new one. stop() only sets a flag, so the running task
 * ends at its next run instead of at once.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.thread.IOExecutor;

public class KeepConnect {

    KeepConnectTask task;

    private volatile boolean stopRunning = false;

    IOExecutor ioExecutor;

    Listener listener;

    public KeepConnect(IOExecutor ioExecutor, Listener callback) {
        this.ioExecutor = ioExecutor;
        listener = callback;
    }

    public void start() {
        if (null != task) {
            task.stop();
        }
        stopRunning = false;
        task = new KeepConnectTask();
        ioExecutor.post(task);
    }

    /**
     * Starts only when there is no task yet or the last one has ended, so a live task is not
     * replaced.
     */
    public void tryStart() {
        if (null == task || task.isStop()) {
            stopRunning = false;
            start();
        }
    }

    public void stop() {
        stopRunning = true;
    }

    public interface Listener {

        void touch();

    }

    class KeepConnectTask extends IOExecutor.Task {

        KeepConnectTask() {
            super("keep-alive", 1000L, 0L);
        }

        @Override
        public void run() {
            // Either the shared flag from stop() or the task's own stop field ends the loop; the
            // task then marks itself stopped so tryStart can start a new one.
            if (stopRunning || stop) {
                stop = true;
            } else {
                listener.touch();
                // The delay grows by 2000 per run while below 300000. It stops growing at the
                // first value that reaches 300000 or more.
                if (delay < 300000) {
                    delay += 2000L;
                }
                ioExecutor.post(this);
            }
        }
    }
}
