/*
 * Wraps each of the four dialog visibility calls (show, hide, dismiss, cancel) in a try/catch that
 * prints the stack trace, so an exception thrown while showing or closing the dialog never reaches
 * the caller. Before each call, it logs the dialog's context, unwrapped to its base context when
 * that context is a ContextWrapper.
 */
package com.taobao.fleamarket.activity.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.taobao.fleamarket.util.Logger;

public class SafeProgressDialog extends ProgressDialog {
	public SafeProgressDialog(Context context) {
		super(context);
	}
	
	@Override
	public void show() {
		try {
			Context context = getContext();
			// Unwrapping happens once, for logging only; the dialog itself still uses
			// getContext().
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper)context).getBaseContext();
			}
			Logger.debug("SafeProgressDialog", "show context=" + context + ", curActivity=" + context);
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
				context = ((ContextWrapper)context).getBaseContext();
			}
			Logger.debug("SafeProgressDialog", "hide context=" + context + ", curActivity=" + context);
			super.hide();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void dismiss() {
		try {
			Context context = getContext();
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper)context).getBaseContext();
			}
			Logger.debug("SafeProgressDialog", "dismiss context=" + context + ", curActivity=" + context);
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
				context = ((ContextWrapper)context).getBaseContext();
			}
			Logger.debug("SafeProgressDialog", "cancel context=" + context + ", curActivity=" + context);
			super.cancel();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
