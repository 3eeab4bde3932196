/*
 * Receives callbacks from the Agoo push service. Lifecycle, registration and error callbacks are
 * reported as analytics events of one type, each with the key "TaobaoIntentService" and the
 * callback name as its value. User messages are logged only in a debug environment, then passed to
 * the message processing singleton. Each report catches its own exception, so a failed report does
 * not break the callback.
 */
package com.taobao.fleamarket;

import android.content.Context;
import android.content.Intent;

import com.taobao.agoo.TaobaoNotificationBaseIntentService;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.message.push.MessageProcess;
import com.taobao.fleamarket.util.Log;

import java.util.HashMap;

public class TaobaoIntentService extends TaobaoNotificationBaseIntentService {

	private static final String TAG = "TaobaoIntentService";

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("TaobaoIntentService", "onCreate");
			TBSUtil.commitEvent(Event.agoo_service, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onError(Context context, String errorId) {
		try {
			HashMap<String, String> args = new HashMap<String, String>();
			// The error id is embedded in the value, for example "onError[abc]", so different
			// errors can be told apart in reports.
			args.put("TaobaoIntentService", "onError[" + errorId + "]");
			TBSUtil.commitEvent(Event.agoo_service, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRegistered(Context context, String agooDeviceToken) {
		// The device token is written to the log but not included in the event.
		Log.d(TAG, "onRegistered()[" + agooDeviceToken + "]");
		try {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("TaobaoIntentService", "onRegistered");
			TBSUtil.commitEvent(Event.agoo_service, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUnregistered(Context context, String agooDeviceToken) {
		Log.d(TAG, "onUnregistered()[" + agooDeviceToken + "]");
		try {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("TaobaoIntentService", "onUnregistered");
			TBSUtil.commitEvent(Event.agoo_service, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUserMessage(Context context, Intent intent) {
		// The "body" extra is read only for logging, and only when the environment is in debug
		// mode.
		if(EnvUtil.ENV_PROPERTIES.getDebug())
		{
			String message = intent.getStringExtra("body");
			Log.d(TAG, "onMessage():[" + message + "]");
		}
		// Forwarded whether or not debug mode is on.
		MessageProcess.getInstance().onUserMessage(context, intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
