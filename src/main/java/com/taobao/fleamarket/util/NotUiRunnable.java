/*
 * Runnable base for background tasks; runOnUi posts work asynchronously onto the main queue.
 */
package com.taobao.fleamarket.util;

import com.taobao.android.dispatchqueue.queue.MainQueue;

public abstract class NotUiRunnable implements Runnable {
	public void runOnUi(Runnable runnable){
		MainQueue.getMainQueue().async(runnable);
	}
}
