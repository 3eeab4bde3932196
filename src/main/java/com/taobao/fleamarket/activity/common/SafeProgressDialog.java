/*
 * Wraps each of the four visibility calls of a ProgressDialog (show, hide, dismiss, cancel) in a
 * catch-all, so a Throwable from the framework call is printed as a stack trace instead of
 * reaching the caller. Before delegating, each call unwraps one ContextWrapper layer and writes
 * the resulting context to the debug log.
 */
package com.taobao.fleamarket.activity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.taobao.fleamarket.util.Log;

public class SafeProgressDialog extends ProgressDialog {
	private static final String TAG = "SafeProgressDialog";
	
	public SafeProgressDialog(Context context) {
		super(context);
	}

	public SafeProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Any Throwable, including one from super.show(), is swallowed here, so callers get no signal
	 * that the dialog did not appear.
	 */
	@Override
	public void show() {
		try {
			Context context = getContext();
			// Only one wrapper layer is removed; a wrapper around another wrapper logs the inner
			// wrapper.
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			Log.d(TAG, "show context=" + context + ", curActivity=" + context);
			super.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hide() {
		try {
			Context context = getContext();
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			Log.d(TAG, "hide context=" + context + ", curActivity=" + context);
			super.hide();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * dismiss and cancel follow the same unwrap, log, delegate and swallow steps as show.
	 */
	@Override
	public void dismiss() {
		try {
			Context context = getContext();
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			Log.d(TAG, "dismiss context=" + context + ", curActivity=" + context);
			super.dismiss();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancel() {
		try {
			Context context = getContext();
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			Log.d(TAG, "cancel context=" + context + ", curActivity=" + context);
			super.cancel();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
