package com.selrovel.protocol.thread;

/**
 * Runs the protocol's tasks: short ones one after another on one thread, blocking ones (reads,
 * lookups, uploads) on threads of their own.
 */
public interface IOExecutor {

    /**
     * Runs the task once, after its delay.
     */
    void post(Task task);

    /**
     * Runs the task again and again, each run after its delay, until it is stopped.
     */
    void loop(Task task);

    /**
     * Drops the task if it has not run yet.
     */
    void remove(Task task);

    abstract class Task implements Runnable {
        public final String name;
        /**
         * Milliseconds to wait before the next run; a task may change it while running.
         */
        protected volatile long delay;
        /**
         * When above 0, a posted task runs again every period until stopped.
         */
        protected final long period;
        protected final boolean blocking;
        protected volatile boolean stop = false;

        public Task(String name) {
            this(name, 0L, 0L, false);
        }

        public Task(String name, long delay) {
            this(name, delay, 0L, false);
        }

        public Task(String name, boolean blocking) {
            this(name, 0L, 0L, blocking);
        }

        public Task(String name, long delay, boolean blocking) {
            this(name, delay, 0L, blocking);
        }

        public Task(String name, long delay, long period) {
            this(name, delay, period, false);
        }

        private Task(String name, long delay, long period, boolean blocking) {
            this.name = name;
            this.delay = delay;
            this.period = period;
            this.blocking = blocking;
        }

        public void stop() {
            stop = true;
        }

        public boolean isStop() {
            return stop;
        }

        public long getDelay() {
            return delay;
        }

        public long getPeriod() {
            return period;
        }

        public boolean isBlocking() {
            return blocking;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
