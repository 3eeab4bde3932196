/*
 * Wraps a Runnable and posts it asynchronously to the dispatch main queue on each start call.
 */
package com.taobao.fleamarket.manager;

import com.taobao.android.dispatchqueue.DispatchUtil;

public class SingleTask {
	
	private Runnable runnable;
	
	private SingleTask(){
		
	}
	
	public SingleTask(Runnable runnable){
		this.runnable = runnable;
	}
	
	public void start(){
		DispatchUtil.getMainQueue().async(runnable);
	}

}
