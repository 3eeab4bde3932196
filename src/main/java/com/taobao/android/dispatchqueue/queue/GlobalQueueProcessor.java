/*
 * Runs tasks from four priority queues on a shared thread pool, driven by one daemon scheduler
 * thread. execute puts a task on the HIGH, DEFAULT, LOW or BACK_GROUND queue, then signals the
 * scheduler under queueLock. run takes one task at a time from the highest non-empty foreground
 * queue and hands it to the pool. It turns to a background task only when those queues are empty,
 * and otherwise waits on the condition. At most one background task runs at a time, and each
 * signals the scheduler when it finishes. After destroy, the scheduler drains every queue, shuts
 * the pool down, waits for it to terminate and then exits.
 */
package com.taobao.android.dispatchqueue.queue;

import com.taobao.android.dispatchqueue.util.QueueThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/**
 * 全局队列实体
 **/
public class GlobalQueueProcessor implements Runnable {
    //使用SynchronousQueue 队列
    private final ExecutorService threadPoolExecutor = new ThreadPoolExecutor(
            //构造函数 最小线程 -> 1
            1,
            //最大线程 -> 40
            40,
            //存活时间
            10 * 1000, TimeUnit.MICROSECONDS,
            //同步队列，公平  -> 没有任何空间的阻塞队列。其中每个插入操作必须等待另一个线程的对应移除操作 ，反之亦然。同步队列没有任何内部容量。
            new SynchronousQueue<Runnable>(true),
            //创建ThreadFactory
            new QueueThreadFactory("Global"),
            //拒绝策略
            new GlobalQueueRejectedExecutionHandler());

    //队列
    private final BlockingQueue<Runnable> highPriority = new LinkedBlockingQueue<Runnable>();
    /**
     * Each queue is a LinkedBlockingQueue with the default capacity of Integer.MAX_VALUE, so offer
     * in execute returns false only when that many tasks are already waiting.
     */
    private final BlockingQueue<Runnable> defaultPriority = new LinkedBlockingQueue<Runnable>();
    private final BlockingQueue<Runnable> lowPriority = new LinkedBlockingQueue<Runnable>();
    private final BlockingQueue<Runnable> backgroundPriority = new LinkedBlockingQueue<Runnable>();

    //调度线程
    private final Thread scheduleThread;
    //是否有后台任务正在执行
    private final AtomicBoolean backgroundRunning = new AtomicBoolean(false);

    /*
     * 锁
     */
    private final Lock queueLock = new ReentrantLock();
    /**
     * Set under queueLock whenever new work may be available. If a signal arrives while the
     * scheduler is not waiting, this flag makes blockingOrShutdown return at once instead of
     * awaiting, so the wakeup is not lost.
     */
    private final AtomicBoolean signaled = new AtomicBoolean(false);
    private AtomicBoolean shutdown = new AtomicBoolean(false);
    private final Condition condition = queueLock.newCondition();


    /**
     * Private, so instances come only from getInstance; each instance starts its own scheduler
     * thread.
     */
    private GlobalQueueProcessor() {
        //启动线程
        scheduleThread = new Thread(this, "Dispatch_Queue_Global_Schedule_Thread");
        // A daemon thread, so the scheduler does not keep the JVM alive on its own.
        scheduleThread.setDaemon(true);
        scheduleThread.start();
    }


    //单例模式
    private static GlobalQueueProcessor ourInstance;

    /**
     * Creates the processor lazily under the class lock. After destroy clears ourInstance, the
     * next call builds a new processor with a new scheduler thread and pool.
     */
    public static GlobalQueueProcessor getInstance() {
        synchronized (GlobalQueueProcessor.class) {
            if (ourInstance == null) {
                ourInstance = new GlobalQueueProcessor();
            }
        }
        return ourInstance;
    }

    /**
     * 添加到队列
     *
     * @param runnable      执行函数
     * @param queuePriority 优先级
     */
    public boolean execute(Runnable runnable, @NotNull GlobalQueuePriority queuePriority) {
        // Null tasks, and any task submitted after destroy, are refused with false and never
        // queued.
        if (runnable == null || shutdown.get()) {
            return false;
        }
        boolean success = false;
        switch (queuePriority) {
            case HIGH: {
                success = highPriority.offer(runnable);
                break;
            }
            case DEFAULT: {
                success = defaultPriority.offer(runnable);
                break;
            }
            case LOW: {
                success = lowPriority.offer(runnable);
                break;
            }
            case BACK_GROUND: {
                success = backgroundPriority.offer(runnable);
                break;
            }
        }
        //根据条件发出signal信号
        try {
            queueLock.lock();
            // The flag is set before signalling, so a scheduler that is busy rather than waiting
            // will still rescan the queues.
            signaled.set(true);
            condition.signal();
        } finally {
            queueLock.unlock();
        }
        return success;
    }

    /**
     * 调度线程
     */
    @Override
    public void run() {
        //只有关闭后且队列为空时才退出循环
        //静静的等待添加任务
        for (; ; ) {
            //设置一个基准优先级
            GlobalQueuePriority poolPriority;
            // Only the three foreground queues are checked here. For example, with tasks in
            // DEFAULT and BACK_GROUND, the DEFAULT task is dispatched first; the background task
            // is considered only once all three are empty.
            if (!highPriority.isEmpty()) {
                poolPriority = GlobalQueuePriority.HIGH;
            } else if (!defaultPriority.isEmpty()) {
                poolPriority = GlobalQueuePriority.DEFAULT;
            } else if (!lowPriority.isEmpty()) {
                poolPriority = GlobalQueuePriority.LOW;
            } else {
                poolPriority = null;
            }
            //取出runnable
            Runnable runnable = null;
            if (null != poolPriority) {
                switch (poolPriority) {
                    case HIGH: {
                        runnable = highPriority.poll();
                        poolPriority = GlobalQueuePriority.HIGH;
                        break;
                    }
                    case DEFAULT: {
                        runnable = defaultPriority.poll();
                        poolPriority = GlobalQueuePriority.DEFAULT;
                        break;
                    }
                    case LOW: {
                        runnable = lowPriority.poll();
                        poolPriority = GlobalQueuePriority.LOW;
                        break;
                    }
                }
            }
            //如果runnable 不是空就执行
            if (null != runnable) {
                // If the pool throws, the task is put back through execute at the tail of its own
                // priority queue.
                try {
                    // The pool hands tasks off through a SynchronousQueue, starting a new thread
                    // when none is idle, up to 40. When all 40 are busy, the rejection handler
                    // blocks this scheduler thread until a worker takes the task.
                    threadPoolExecutor.execute(runnable);
                } catch (Exception e) {
                    //添加到队列末尾
                    execute(runnable, poolPriority);
                }
            } else {
                //如果从高队列到低队列都没有任务
                //最后从后台队列取任务
                Runnable backgroundRunnable = backgroundPriority.peek();
                //如果后台有任务
                if (null != backgroundRunnable && backgroundRunning.compareAndSet(false, true)) {
                    // The compareAndSet allows only one background task at a time. Only the
                    // scheduler thread removes tasks, so the element polled here is the one just
                    // peeked.
                    backgroundPriority.poll();
                    runBackgroundThread(backgroundRunnable);
                    // Rescans the foreground queues right away instead of waiting.
                    continue;
                }

                // If await is interrupted, the lock is held again when the catch runs; the
                // scheduler signals and loops back to rescan.
                try {
                    queueLock.lock();
                    // Returns true only once destroy has been called and all four queues are
                    // empty.
                    if (blockingOrShutdown()) {
                        return;
                    }
                } catch (InterruptedException e) {
                    //等待被中断，重新发出signal
                    condition.signal();
                } finally {
                    queueLock.unlock();
                }
            }
        }
    }

    /**
     * 检查并重置signal，没有signal时等待
     * true代表已关闭且队列全部为空，调度线程需要立刻返回
     *
     * @throws InterruptedException
     */
    private boolean blockingOrShutdown() throws InterruptedException {
        //如果signaled被重置过就再尝试从队列取东西
        if (signaled.compareAndSet(true, false)) {
            // A pending signal is consumed here, and the caller rescans the queues instead of
            // waiting.
            return false;
        } else {
            //如果已关闭且所有队列为空
            if (shutdown.get() &&
                    highPriority.isEmpty() && defaultPriority.isEmpty()
                    && lowPriority.isEmpty() && backgroundPriority.isEmpty()) {
                threadPoolExecutor.shutdown();
                // The lock is released while waiting for the pool to finish. A finishing
                // background task must take queueLock to signal, so holding the lock here would
                // block that task and termination would never come.
                queueLock.unlock();
                try {
                    threadPoolExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } finally {
                    // Takes the lock again so that the caller's finally unlock stays balanced.
                    queueLock.lock();
                }
                return true;
            } else {
                // Releases queueLock until execute, a finished background task or destroy signals
                // the condition.
                condition.await();
            }
        }
        return false;
    }

    /**
     * 执行后台线程池runnable
     *
     * @param runnable 后台执行runnable
     */
    private void runBackgroundThread(@NotNull final Runnable runnable) {
        // The wrapper clears the background flag and signals in finally, so a task that throws
        // still frees the background slot and wakes the scheduler.
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    backgroundRunning.set(false);
                    //执行完成后，signal通知调度线程
                    try {
                        queueLock.lock();
                        signaled.set(true);
                        condition.signal();
                    } finally {
                        queueLock.unlock();
                    }
                }
            }
        });
    }


    /**
     * Sets shutdown and wakes the scheduler. The scheduler keeps dispatching tasks that are
     * already queued and exits only after every queue is empty and the pool has terminated.
     */
    public void destroy() {
        synchronized (GlobalQueueProcessor.class) {
            shutdown.set(true);
            try {
                queueLock.lock();
                condition.signal();
            } finally {
                queueLock.unlock();
            }
            // Clears the singleton so that a later getInstance starts a new processor.
            ourInstance = null;
        }
    }

    /**
     * 线程池拒绝策略
     */
    private static class GlobalQueueRejectedExecutionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // Once the pool is shut down, a rejected task is dropped without an exception.
            if (!e.isShutdown()) {
                try {
                    // put blocks until a worker thread takes the task from the SynchronousQueue,
                    // which slows the caller (the scheduler thread) to the pool's pace.
                    e.getQueue().put(r);
                } catch (InterruptedException ex) {
                    // An interrupt while blocked becomes RejectedExecutionException, which run
                    // catches and answers by re-queuing the task.
                    throw new RejectedExecutionException();
                }
            }
        }
    }

}
