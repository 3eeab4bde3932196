/*
 * Uncaught-exception handler that remembers the process-wide default handler present when it was
 * constructed and passes each uncaught exception on to that handler unchanged.
 */
package com.taobao.fleamarket.exception;

import android.content.Context;

public abstract class LogException implements Thread.UncaughtExceptionHandler {
	Context mContext;
	private Thread.UncaughtExceptionHandler systemDefaultUncaughtExceptionHandler;

	private LogException() {
	}

	public LogException(Context context) {
		this.mContext = context;
		// Read once here, so the delegate is whatever default existed at construction time.
		systemDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		systemDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
	}
}
