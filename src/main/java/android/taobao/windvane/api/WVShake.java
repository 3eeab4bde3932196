/*
 * Lets page script start or stop shake detection. While detection is on, each shake sends a
 * SUCCESS result to the callback context of the call that turned it on. Turning it off posts a
 * message to a main-thread handler, which stops the listener and cancels the timer, so a timer
 * thread and a script call end on the same path. With setTimeout(true), each listeningShake call
 * also schedules an automatic stop after SHAKE_TIME_OUT.
 */
package android.taobao.windvane.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.util.SafeHandler;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WindVaneCallJS;
import android.taobao.windvane.webview.WindVaneInterface;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听手机Shake事件
 * 
 * 
 */
public class WVShake implements Handler.Callback {

	private Context mContext = null;
	private ShakeListener mShakeListener = null;

	private Handler handler;
	private Timer timer;
	private static final int SHAKE_TIME_OUT = 5000; // 默认超时时间

	public WVShake(Context context) {
		mContext = context;
		// Bound to the main looper so handleMessage runs on the main thread, even when
		// stopListening is called from the Timer thread.
		handler = new SafeHandler(Looper.getMainLooper(), this);
	}

	/**
	 * Defaults to false, so no automatic stop is scheduled unless setTimeout(true) is called
	 * first.
	 */
	private boolean isTimeout = false;

	/**
	 * 监听手机Shake事件
	 * 
	 * @param wvContext
	 *            WindVane回调
	 * @param postParamStr
	 *            传递过来的参数，on为true时，表示开启shake监听
	 */
	@WindVaneInterface
	public void listeningShake(Object wvContext, String postParamStr) {
		if (isTimeout) {
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					stopListening();
				}
			};

			// Cancelling the earlier timer keeps at most one stop task pending.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer(true);
			// 默认超时5000ms后停止监听，之后每10分钟执行一次
			timer.schedule(task, SHAKE_TIME_OUT, 10 * 60 * 1000);
		}
		// A null argument, or JSON without a boolean "on", leaves this false, which stops
		// listening.
		boolean isOn = false;
		if (postParamStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(postParamStr);
				isOn = jsonObj.getBoolean("on");
			} catch (JSONException e) {
				TaoLog.e("listeningShake", "param parse error: " + e.getMessage());
			}
		}

		if (isOn) {
			try {
				// Only one listener is active at a time. A new "on" call stops and replaces the
				// old one, so shake results go to the newest caller's context.
				if (mShakeListener != null) {
					mShakeListener.stop();
				}
				mShakeListener = new ShakeListener(mContext);
				mShakeListener.setOnShakeListener(new MyShakeListener(wvContext));
			} catch (Exception e) {
				TaoLog.e("WVShake", e.getMessage());
				ApiResult result = new ApiResult();
				result.setRet("FAIL");
				WindVaneCallJS.methodResultFailureCall(wvContext, result.toJson());
			}
		} else {
			stopListening();
		}
	}

	private class MyShakeListener implements ShakeListener.OnShakeListener {

		private Object wvContext = null;

		public MyShakeListener(Object wvContext) {
			this.wvContext = wvContext;
		}

		@Override
		public void onShake() {
			ApiResult result = new ApiResult();
			result.setRet("SUCCESS");
			WindVaneCallJS.methodResultSuccessCall(wvContext, result.toJson());
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// A what value of 1 is the stop request posted by stopListening.
		case 1:
			// 停止监听
			if (mShakeListener != null) {
				mShakeListener.stop();
				mShakeListener = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	private void stopListening() {
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	public void setTimeout(boolean timeout) {
		this.isTimeout = timeout;
	}
}
