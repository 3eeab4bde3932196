/*
 * Runs blocks on DispatchUtil's global queues and on a serial queue made by DispatchQueues. The
 * first test checks that async work runs off the caller's thread, that getCurrentQueue reports the
 * running queue and that a nested sync runs on the same thread. The second test checks that a
 * block queued on the background queue behind a blocked one still completes once that block is
 * released. The third test checks that a serial queue keeps the order of its blocks.
 */
package com.taobao.android.dispatchqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Work handed to the queues: it runs on their threads, in order on a serial queue, and a block
 *  that waits on its own queue runs at once instead of deadlocking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueueTest {

    @Test
    public void globalQueueRunsBlocksOnItsThreadsAndKnowsItself() throws Exception {
        // The global queue for a priority is fetched through DispatchUtil, and the same object
        // must be reported as current inside its blocks.
        final Queue global = DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
        final Thread caller = Thread.currentThread();

        Thread worker = global.async(new Callable<Thread>() {
            @Override
            public Thread call() {
                return Thread.currentThread();
            }
        }).get(5, TimeUnit.SECONDS);
        assertNotSame(caller, worker);

        // sync from inside the queue runs inline on the same thread
        boolean inline = global.async(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                assertEquals(global, DispatchUtil.getCurrentQueue());
                final Thread outer = Thread.currentThread();
                // The inner block returns true only if it ran on the same thread as the outer
                // block, which is what the assert below needs.
                return global.sync(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return Thread.currentThread() == outer;
                    }
                });
            }
        }).get(5, TimeUnit.SECONDS);
        assertTrue(inline);
    }

    @Test
    public void aBackgroundBlockQueuedWhileAnotherRunsRunsAfterIt() throws Exception {
        Queue background = DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND);
        final CountDownLatch release = new CountDownLatch(1);
        background.async(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holds this block for up to 5 seconds, until the latch is released.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        Future<Integer> second = background.async(new Callable<Integer>() {
            @Override
            public Integer call() {
                return 2;
            }
        });
        // The pause lets the second block be queued while the first is still waiting on the latch.
        Thread.sleep(200);
        release.countDown();
        // The second block must still produce 2 within 5 s after the first is released.
        assertEquals(Integer.valueOf(2), second.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void serialQueueKeepsOrder() throws Exception {
        Queue serial = DispatchQueues.createQueue("test-serial", QueueType.SERIAL);
        final List<Integer> seen = Collections.synchronizedList(new ArrayList<Integer>());
        // Twenty blocks are queued without waiting, and each records its own number into the
        // synchronized list.
        for (int i = 0; i < 20; i++) {
            final int n = i;
            serial.async(new Runnable() {
                @Override
                public void run() {
                    seen.add(n);
                }
            });
        }
        // On a serial queue this empty sync can only finish after every block queued before it has
        // run, so the list is complete when it returns.
        serial.sync(new Runnable() {
            @Override
            public void run() {
            }
        });
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 0; i < 20; i++) {
            expected.add(i);
        }
        // The list must be exactly 0 through 19 in order.
        assertEquals(expected, seen);
        assertSame(QueueType.SERIAL, serial.getType());
        // Destroys the queue, waiting up to one second, so its thread does not outlive the test.
        serial.destroy(1, TimeUnit.SECONDS);
    }
}
