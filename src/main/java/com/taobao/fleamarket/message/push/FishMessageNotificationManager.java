/*
 * Shows a system notification for a push message that opens JumpActivity with the message URI, and
 * reports back through a separate delete intent when the user dismisses it. Both public
 * sendMessage overloads funnel into the private bundle-based send and log any Throwable instead of
 * throwing it. The messageId/taskId overload first turns those ids into a tracking bundle through
 * PushUtils. One Intent built in the constructor is reused by every send. Every notification is
 * posted with id 0, so each new one replaces the one already shown.
 */
package com.taobao.fleamarket.message.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.message.push.util.PushUtils;

public class FishMessageNotificationManager {

	private NotificationManager mNotificationManager;
	/**
	 * A single Intent shared by every send. Each call overwrites its data and its buryBundle
	 * extra, which is removed when no bundle is given.
	 */
	private Intent notificationIntent;

	/**
	 * Used as the context for both PendingIntents and the notification's event info.
	 */
	private Context mContext;

	/**
	 * The manager and shared intent are set up here, so send can run right after construction.
	 */
	public FishMessageNotificationManager(Context context) {
		this.mContext = context;
		initNotificationManager(context);
	}

	/**
	 * Failures are logged under "sendMessage0", so the caller never sees an exception.
	 */
	public void sendMessage(Uri data, String messageId, String taskId,
			CharSequence contentTitle, CharSequence contentText) {
		try {
			send(data, messageId, taskId, contentTitle, contentText);
		} catch (Throwable e) {
			TBSUtil.errorLog("FishMessageNotificationManager.sendMessage0", e);
		}
	}

	/**
	 * Failures here are logged under "sendMessage1".
	 */
	public void sendMessage(Uri data, CharSequence contentTitle,
			CharSequence contentText, Bundle bundle) {
		try {
			send(data, bundle, contentTitle, contentText);
		} catch (Throwable e) {
			TBSUtil.errorLog("FishMessageNotificationManager.sendMessage1", e);
		}
	}

	/**
	 * Sets the parts of the shared intent that never change; send only changes its data and
	 * buryBundle extra.
	 */
	private void initNotificationManager(Context context) {
		mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
		notificationIntent = new Intent(context, JumpActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.setAction("android.intent.action.idlefish");
	}
	
	/**
	 * Builds a fresh intent each time with the same target and action as the content intent, plus
	 * "action"="delete" and no data URI.
	 */
	private PendingIntent createDeleteIntent(Context context,Bundle bundle){
		Intent notificationIntent = new Intent(context,
				 JumpActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.setAction("android.intent.action.idlefish");
		notificationIntent.putExtra("buryBundle", bundle);
		notificationIntent.putExtra("action", "delete");
		// Request code 1 keeps this apart from the content intent; FLAG_UPDATE_CURRENT reuses a
		// matching existing PendingIntent and replaces its extras with the latest ones.
		PendingIntent deleteIntent = PendingIntent.getActivity(context, 1,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return deleteIntent;
	}

	private void send(Uri data, String messageId, String taskId,
			CharSequence contentTitle, CharSequence contentText) {

		Bundle bundle = PushUtils.buildBuryBundle(messageId, taskId);
		send(data, bundle, contentTitle, contentText);
	}

	@SuppressWarnings("deprecation")
	private void send(Uri data, Bundle bundle, CharSequence contentTitle,
			CharSequence contentText) {

		// Without the removal, a message with no bundle would carry the previous message's
		// buryBundle, since the intent is shared.
		if (bundle != null) {
			notificationIntent.putExtra("buryBundle", bundle);
		} else {
			notificationIntent.removeExtra("buryBundle");
		}
		notificationIntent.setData(data);

		// Request code 0 keeps this apart from the delete intent, which uses code 1.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.ic_launcher,
				contentText, System.currentTimeMillis());
		notification.setLatestEventInfo(mContext, contentTitle, contentText,
				null);
		
		//设置声音
        if(PushUtils.isActiveHour()){
            notification.defaults = Notification.DEFAULT_SOUND;
        } else {
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }


		notification.contentIntent = contentIntent;
		notification.deleteIntent = createDeleteIntent(
				mContext, bundle); // 当点击了消息删除上报
		// Assigning replaces any other flags; auto-cancel removes the notification once it is
		// tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The fixed id 0 means at most one of these notifications is shown at a time.
		mNotificationManager.notify(0, notification);
	}

	public NotificationManager getmNotificationManager() {
		return mNotificationManager;
	}

	/**
	 * Returns the shared intent itself, so extras a caller adds other than buryBundle stay on it
	 * for later sends.
	 */
	public Intent getNotificationIntent() {
		return notificationIntent;
	}

}
