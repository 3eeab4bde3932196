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
		// Bound to the main looper, so toast() may be called from any thread and the toast still
		// shows on the UI thread.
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
}
