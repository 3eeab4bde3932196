/*
 * Wraps a Runnable with a due time and an optional repeat interval, and is run through
 * DelayTaskMgr. When it runs early it reschedules itself for the remaining time; when due it runs
 * the wrapped code and, if repeating, schedules itself again after the interval. cancel only sets
 * a flag that is checked at the start of run.
 */
package anetwork.channel.task;

import android.os.SystemClock;

public class Task implements Runnable {

    Runnable runnable;
    private long executeTime;
    private volatile long repeatInterval;
    private volatile boolean cancelled = false;
    private boolean isRepeat;

    public Task(Runnable run, boolean isRepeat, int repeatInterval) {
        this.runnable = run;
        this.isRepeat = isRepeat;
        this.repeatInterval = repeatInterval;
        this.executeTime = SystemClock.elapsedRealtime();
    }

    public Task(Runnable run) {
        this(run, false, 0);
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void delay(long delay) {
        this.executeTime = SystemClock.elapsedRealtime() + delay;
    }

    public void setRepeatInterval(long repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    @Override
    public String toString() {
        return "Task [runnable=" + runnable + ", executeTime=" + executeTime + ", repeatInterval=" + repeatInterval
                + ", isCancelled=" + cancelled + ", isRepeat=" + isRepeat + "]";
    }

    @Override
    public void run() {
        if (this.cancelled) {
            return;
        }
        long realtime = SystemClock.elapsedRealtime();
        if (realtime < executeTime) {
            // Example: due at 5000 ms elapsed time but run at 4200, so it is rescheduled 800 ms
            // later.
            DelayTaskMgr.schedule(this, executeTime - realtime);
        } else {
            runnable.run();
            if (this.isRepeat) {
                DelayTaskMgr.schedule(this, this.repeatInterval);
            }
        }
    }
}
