/*
 * Shows centered toast messages. showText returns early for blank or null input and for a context
 * that is not an Activity; otherwise it posts the toast to that activity's UI thread.
 * showWidgetToast builds and shows one at once on the calling thread, with no checks.
 */
package com.taobao.fleamarket.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

public class Toast {

	public static void showText(final Context context, final CharSequence text) {
		showText(context, text, null);
	}

	public static void showText(final Context context, final CharSequence text,
			final Integer duration) {
		if (StringUtil.isBlank(text)) {
			return;
		}
		if (null == context || null == text) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// No toast is raised for an activity that is finishing, and any failure
						// while building or showing it is swallowed.
						if (!((Activity) context).isFinishing()) {
							android.widget.Toast mToast = android.widget.Toast
									.makeText(context, text, duration == null ? android.widget.Toast.LENGTH_SHORT
											: duration);
							mToast.setGravity(Gravity.CENTER, 0, 0);
							mToast.show();
						}
					} catch (Throwable e) {
						System.gc();
					}
				}
			});
		}
	}
	
	public static void showWidgetToast(final Context context, final CharSequence text, final Integer duration) {
		android.widget.Toast mToast = android.widget.Toast
				.makeText(context, text, duration == null ? android.widget.Toast.LENGTH_SHORT
						: duration);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
