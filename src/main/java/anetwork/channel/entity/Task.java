package anetwork.channel.entity;

import android.os.Handler;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.statist.Statistics;

import java.security.InvalidParameterException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A scheduled request: holds its {@link RequestConfig}, statistics and the {@link Repeater}
 * that forwards callbacks to the listener.
 */
public class Task implements Comparable{
    private static AtomicInteger idCounter = new AtomicInteger(0);
    protected TaskPriority priority = TaskPriority.normal;
    protected RequestConfig config;
    protected Statistics statistics;
    protected Repeater repeater;
    /**
     * Breaks ties between tasks of equal priority in comparePriority.
     */
    protected final long createTime;


    /**
     * A non-Task argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return comparePriority((Task) another);
    }

    /**
     * Creates a {@link Task} instance
     *
     * @param config {@link RequestConfig} of the request
     * @param context
     * @param handler
     * @param listener
     */
    public Task(RequestConfig config, ParcelableObject context, Handler handler, ParcelableNetworkListener listener) {
        if (config == null) {
            throw new InvalidParameterException("request is null");
        } else {
            this.config = config;
            this.statistics = new Statistics(config);
            this.repeater = new Repeater(context, handler, listener, config);
            this.createTime = System.currentTimeMillis();
        }
    }

    /**
     * @param task
     * @return if the priorities differ, -1 when this task is normal and 1 otherwise;
     *         if they are equal, the creation time of {@code task} minus that of this task
     */
    public int comparePriority(Task task) {
        // Normal tasks sort before background ones. At equal priority, a positive result puts this
        // task later, so newer tasks come first: this at 1000 and the other at 1500 gives 500.
        return this.priority != task.priority ? (this.priority == TaskPriority.normal ? -1 : 1) : (int) (task.createTime - this.createTime);
    }

    public String buildTaskName(String scheduleTag, String seqNum) {
        StringBuilder sb = new StringBuilder();
        if (scheduleTag != null) {
            sb.append(scheduleTag).append(".");
        }
        if (seqNum != null) {
            // Masking the sign bit keeps the id non-negative after the counter wraps. The counter
            // advances only when seqNum is non-null; ("s", "7") with id 5 gives "s.75".
            sb.append(seqNum).append(idCounter.incrementAndGet() & Integer.MAX_VALUE);
        }
        return sb.toString();
    }

    public static enum TaskPriority {
        normal,
        background,
    }
}
