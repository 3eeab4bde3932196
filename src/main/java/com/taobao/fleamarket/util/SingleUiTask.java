/*
 * Posts one Runnable asynchronously, sending a NotUiRunnable to the default-priority global queue
 * and any other runnable to the main queue.
 */
package com.taobao.fleamarket.util;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

public class SingleUiTask {
    private Runnable runnable;

    private SingleUiTask() {
    }

    public SingleUiTask(Runnable runnable) {
        this.runnable = runnable;
    }

    public void start() {
        if (runnable instanceof NotUiRunnable) {
            DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(runnable);
        } else {
            DispatchUtil.getMainQueue().async(runnable);
        }
    }
}
