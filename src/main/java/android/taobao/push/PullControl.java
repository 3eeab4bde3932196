/*
 * Pulls pending push messages on a timer for one app key, using a one-shot wake-up alarm that
 * broadcasts back to this same receiver. start arms the first alarm about 100 ms out. Each
 * broadcast runs getMessageList, which builds a request from the device id and push token; its
 * callback passes results to the MsgCenter and re-arms the alarm for mInterval seconds while
 * connected. stop cancels the alarm and resets mLastAlarmSet, which gates later re-arming. destroy
 * also unregisters the receiver and drops the MsgCenter, so late callbacks return early.
 */
package android.taobao.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.i.IMtopRequestCallback;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PushUtils;
import android.text.TextUtils;

import com.taobao.statistic.TBS;

import java.util.List;

import mtop.push.msg.neww.Data;
import mtop.push.msg.neww.Request;
import mtop.push.msg.neww.Response;

public class PullControl extends BroadcastReceiver {
	private static final String TAG = "Push_PullControl";
	private static final String ACTION_START_PULL_MSG_PREFIX = "action_start_pull_agoo_message:";
	private static final int CLOSED = -1;
	private static final int CONNECTED = 1;
	/**
	 * Held in seconds and multiplied by 1000 when an alarm is armed.
	 */
	private int mInterval = 3600; // constantly keep 1hour
	private AlarmManager mAM = null;
	private PendingIntent mPI = null;
	/**
	 * -1 means no alarm is armed, and both startAlarmMaybe variants then do nothing, so callbacks
	 * arriving after stop cannot restart polling.
	 */
	private long mLastAlarmSet = -1l;
	/**
	 * Once true, the polling interval suggested by the server is ignored.
	 */
	private boolean mSetInterval = false;
	/**
	 * Volatile because it is read from the request callback's thread.
	 */
	private volatile int connectState = CLOSED;

	private MsgCenter mMsgCenter;
	private final String ACTION_START_PULL_MSG;

	public PullControl(MsgCenter msgCenter) {
		this.mMsgCenter = msgCenter;
		// Appending the app key gives each instance its own action, so its receiver and
		// PendingIntent react only to its own alarm.
		this.ACTION_START_PULL_MSG = ACTION_START_PULL_MSG_PREFIX + this.mMsgCenter.mAppKey;
		IntentFilter filter = new IntentFilter(ACTION_START_PULL_MSG);
		this.mMsgCenter.mContext.registerReceiver(this, filter);
		this.mAM = (AlarmManager) this.mMsgCenter.mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_START_PULL_MSG);
		this.mPI = PendingIntent.getBroadcast(this.mMsgCenter.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public synchronized void start() {
		AgooLog.Logd(TAG, "start");
		// Acts only from CLOSED; calling start again while connected neither resets nor re-arms
		// the alarm.
		if (this.connectState == CLOSED) {
			this.connectState = CONNECTED;
			if (this.mAM != null && this.mPI != null) {
				this.mAM.cancel(this.mPI);
			}
			startAlarm(100);
		}
	}

	private void startAlarm(long interval) {
		AgooLog.Logd(TAG, "setAlarm: interval---" + interval);
		// Non-positive delays become 100 ms, which covers an overdue alarm after an interval
		// change.
		if (interval <= 0)
			interval = 100;
		this.mLastAlarmSet = System.currentTimeMillis();
		// set arms a single firing, so each completed pull has to re-arm it through
		// rescheduleIfConnected.
		this.mAM.set(AlarmManager.RTC_WAKEUP, mLastAlarmSet + interval, this.mPI);
	}

	private void startAlarmMaybe(long interval) {
		if (this.mLastAlarmSet != -1) {
			startAlarm(interval);
		}
	}

	private synchronized void rescheduleIfConnected() {
		if (this.connectState == CONNECTED) {
			startAlarmMaybe(this.mInterval * 1000);
		}
	}

	synchronized void stop() {
		AgooLog.Logd(TAG, "stop");
		this.connectState = CLOSED;
		if (this.mAM != null && this.mPI != null) {
			AgooLog.Logd(TAG, "am.cancel(pi)");
			this.mAM.cancel(this.mPI);
		}
		this.mLastAlarmSet = -1l;
	}

	synchronized void destroy() {
		AgooLog.Logd(TAG, "onDestroy");
		stop();
		this.mAM = null;
		this.mPI = null;
		if (this.mMsgCenter != null && this.mMsgCenter.mContext != null)
			this.mMsgCenter.mContext.unregisterReceiver(this);
		this.mMsgCenter = null;
		this.mSetInterval = true;
	}

	void setPullInterval(int interval) {
		if (this.mInterval != interval) {
			this.mInterval = interval;
			startAlarmMaybe();
		}
		this.mSetInterval = true;
	}

	private void startAlarmMaybe() {
		if (this.mLastAlarmSet != -1) {
			long time = System.currentTimeMillis();
			long ellapse = time - this.mLastAlarmSet;
			// Keeps the time already waited: moving to 600 s when the last alarm was set 200 s ago
			// gives 600000 - 200000 = 400000 ms; if 700 s had passed, left is negative and
			// startAlarm fires in 100 ms.
			long left = this.mInterval * 1000 - ellapse;
			if (this.mAM != null && this.mPI != null) {
				this.mAM.cancel(this.mPI);
			}
			this.startAlarm(left);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_START_PULL_MSG.equals(action)) {
			AgooLog.Logd(TAG, "onReceive " + ACTION_START_PULL_MSG);
			getMessageList();
		}
	}

	private void getMessageList() {
		AgooLog.Logd(TAG, "target pull message......");
		final String deviceId = this.mMsgCenter.mIDeviceID.getDeviceId();
		// These early returns report an error code but do not re-arm the one-shot alarm.
		if (TextUtils.isEmpty(deviceId)) {
			AgooLog.Loge(TAG, "getMessageList deviceId is null");
			this.mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
			return;
		}
		final String pushKey = PushUtils.getPushKey(this.mMsgCenter.mContext);
		final String pushToken = PushUtils.getPushToken(this.mMsgCenter.mAppKey, deviceId, pushKey);
		if (TextUtils.isEmpty(pushToken)) {
			AgooLog.Loge(TAG, "getMessageList pushToken is null");
			this.mMsgCenter.onMessages("ER_PUSHKEY_INVALID", null);
			return;
		}

		Request request = new Request();
		// Asks for at most 10 messages per pull in short polling mode.
		request.setNum(10);
		request.setPolling_mode("short");
		request.setPush_token(pushToken);
		if (!TextUtils.isEmpty(this.mMsgCenter.mMessageTypes)) {
			request.setType(this.mMsgCenter.mMessageTypes);
		}

		AgooFactory.getMtopRequestImp(this.mMsgCenter.mContext)
				.request(request, Response.class, Data.class, new IMtopRequestCallback() {

			@Override
			public void onSuccess(Object object) {
				// Reads the field once; null means destroy ran before the response arrived.
				final MsgCenter msgCenter = mMsgCenter;
				if (msgCenter == null) {
					return;
				}
				if (object == null || !(object instanceof Data)) {
					msgCenter.onMessages("ERROR_DATA", null);
					AgooLog.Logw(TAG, "getMessageList fail:ERROR_DATA");
					rescheduleIfConnected();
				} else {
					Data data = (Data) object;
					if (data != null) {
						// The server value is in minutes and -1 means none, so 30 becomes 1800 s.
						// It applies only if setPullInterval or destroy has not run, and it takes
						// effect at the rescheduleIfConnected below.
						if (data.getPolling_interval() != -1 && !mSetInterval) {
							mInterval = data.getPolling_interval() * 60;// second
							AgooLog.Logd(TAG, "server interval--" + mInterval);
						}
						List<Message> messages = data.getMessage_list();
						if (messages != null && messages.size() > 0) {
							for (Message msg : messages) {
								// Records one statistics event per message id, then forces an
								// upload.
								TBS.Ext.commitEvent("agoo", MsgCenter.PUSH_EVENT_ID, deviceId, MsgCenter.PUSH_EVENT_TYPE_NEW,
										msg.getMessage_id());
							}
							TBS.Adv.forceUpload();
							// In head-only mode the message list goes straight to the MsgCenter;
							// otherwise mPushBusiness fetches the message content first.
							if (msgCenter.mMsgHeadOnly) {
								Message[] array = new Message[messages.size()];
								messages.toArray(array);
								msgCenter.onMessages("SUCCESS", array);
							} else {
								msgCenter.mPushBusiness.getMessageContent(messages);
							}
						}
					}
					rescheduleIfConnected();
				}
			}

			@Override
			public void onFailure(String code, String info) {
				final MsgCenter msgCenter = mMsgCenter;
				if (msgCenter == null) {
					return;
				}
				// Internal error codes clear the stored push info; an empty code is reported as
				// ERROR_UNKNOWN.
				if (PushUtils.isInternalError(code)) {
					PushUtils.clearPushInfo(msgCenter.mContext);
				}
				if (TextUtils.isEmpty(code)) {
					code = "ERROR_UNKNOWN";
				}
				AgooLog.Logw(TAG, "getMessageList fail:" + code);
				msgCenter.onMessages(code, null);
				rescheduleIfConnected();
			}
		});

	}

}
