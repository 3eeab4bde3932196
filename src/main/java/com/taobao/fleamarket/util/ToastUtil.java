/*
 * Shows short toast messages: the singleton's toast method can be called from any thread, and the
 * static show methods pass the work to this package's Toast.showText.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil {

	private static ToastUtil single = new ToastUtil();

	private ToastUtil() {
	}

	public static ToastUtil get() {
		return single;
	}

	public void toast(final String info, final Context context) {
		// A new Handler on the main looper is made on each call, so handleMessage, and with it
		// Toast.show, runs on the UI thread even when toast is called from a worker thread.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String msgobj = (String) msg.obj;
				Toast.makeText(context, msgobj, Toast.LENGTH_SHORT).show();
			}
		};
		Message msg = new Message();
		msg.obj = info;
		handler.sendMessage(msg);
	}

	/** A short message over the screen of context (see Toast.showText). */
	public static void show(Context context, String text) {
		com.taobao.fleamarket.util.Toast.showText(context, text);
	}

	/** duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG; null for short. */
	public static void show(Context context, String text, Integer duration) {
		com.taobao.fleamarket.util.Toast.showText(context, text, duration);
	}

	public static void showWithDuration(Context context, String text, int duration) {
		// The int is boxed to reach the Integer overload, so this method and showToastWithDuration
		// behave like show with a duration.
		show(context, text, duration);
	}

	public static void showToast(Context context, CharSequence text) {
		com.taobao.fleamarket.util.Toast.showText(context, text);
	}

	public static void showToastWithDuration(Context context, String text, int duration) {
		show(context, text, duration);
	}
}
