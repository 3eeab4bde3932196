/*
 * Turns pushed messages into system notifications and handles the later click or dismiss commands
 * for them. onMessage hands a message to the subclass through onUserMessage, or parses its JSON
 * body and posts a notification through onNotification. That notification's content and delete
 * intents are "message_readed" and "message_deleted" command broadcasts carrying the message
 * bundle, and they come back through onUserCommand. There the status is reported through
 * notifyMessage and AgooFactory, a click or dismiss broadcast goes to the app's own package, and a
 * click opens the message URL or the launcher. The NotifManager and AgooFactory built in onCreate
 * are shared by these later callbacks, and the wake lock is static, so all instances share it.
 */
package com.taobao.agoo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.utl.ALog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.android.agoo.common.MsgDO;
import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;
import org.android.agoo.intent.IntentUtil;
import org.json.JSONObject;

public abstract class TaobaoNotificationBaseIntentService extends
		TaobaoBaseIntentService {

	private static final String TAG = "NotificationBaseIntentService";
	/**
	 * Gives each posted notification a random id, and two PendingIntent request codes are derived
	 * from that id.
	 */
	private static Random notificationRandom = new Random();
	/**
	 * Shared across instances; null means this class holds no lock, and a popup only creates one
	 * while it is null.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	private AgooFactory agooFactory;
	private NotifManager notifyManager;
	/**
	 * Appended to the package name to form the action of the broadcast that sendNotificationClick
	 * sends.
	 */
	private static final String INTENT_FROM_NOTFIY_CLICK_MESSAGE = ".intent.action.NOTFIY_MESSAGE";
	private static final String CLICK_MESSAGE_TYPE = "click_message_type";
	@Override
	public void onCreate() {
		notifyManager=new NotifManager();
		notifyManager.init(getApplicationContext());
		agooFactory=new AgooFactory();
		agooFactory.init(getApplicationContext(), notifyManager, null);
		super.onCreate();
	}

	@Override
	protected abstract void onError(Context context, String errorId);

	/**
	 * 注册回调
	 */
	@Override
	protected abstract void onRegistered(Context context, String error);

	/**
	 * 注销回调
	 */
	@Override
	protected abstract void onUnregistered(Context context, String error);

	protected abstract void onUserMessage(Context context, Intent intent);

	@Override
	protected final void onMessage(Context context, Intent intent) {
		try {
			String id = intent.getStringExtra("id");
			if (TextUtils.isEmpty(id)) {
				return;
			}
			String notification = intent.getStringExtra("notify");
			Log.d(TAG, "TaobaoNotificationBaseIntentService,onMessage,notification=" + notification);
			if (TextUtils.isEmpty(notification)||TextUtils.equals(notification, "-1")) {
				    onUserMessage(context,intent);
					return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			String body=intent.getStringExtra("body");
			String task_id = intent.getStringExtra("task_id");
			//存储task_id到bundle中
			if(!TextUtils.isEmpty(task_id)){
				bundle.putString("task_id", task_id);
			}
			if (!TextUtils.isEmpty(body)) {
				bundle.putString("body", body);
				String ticker = "";
				String title = "";
				String text = "";
				String messageUrl = "";
				int sound=-1;
				int isPopup=-1;

				// The title is required: if the body is not JSON or has no title, the method
				// returns and posts nothing, which also keeps json from being used while still
				// null.
				JSONObject json = null;
				try {
					json = new JSONObject(body);
					title = json.getString("title");
				} catch (Throwable e) {
				}
				if (TextUtils.isEmpty(title))
					return;
				// Ticker and text each fall back to the title when missing or empty, so a body of
				// {"title":"A"} gives ticker "A" and text "A".
				try {
					ticker = json.getString("ticker");
				} catch (Throwable e) {
					ticker = title;
				}
				if (TextUtils.isEmpty(ticker)) {
					ticker = title;
				}
				try {
					text = json.getString("text");
				} catch (Throwable e) {
					text = title;
				}
				if (TextUtils.isEmpty(text)) {
					text = title;
				}
				try {
					// Stored as message_uri in the bundle that rides on the click intent;
					// onUserCommand reads it back to choose what to open.
					messageUrl = json.getString("url");
					if (!TextUtils.isEmpty(messageUrl)) {
						bundle.putString("message_uri", messageUrl);
					}
				} catch (Throwable e) {
				}
				// Sound and popup stay -1 when absent. A sound of -1 keeps the default sound off,
				// and only a popup of 1 wakes the screen.
				try {
					sound = json.getInt("sound");
				} catch (Throwable e) {
				}
				try {
					isPopup = json.getInt("popup");
				} catch (Throwable e) {
				}
				onNotification(context, bundle, ticker, title, text, sound,
						isPopup);
			}
		} catch (Throwable e) {
			Log.e(TAG, "onMessage", e);
		}
	}

	@Override
	protected final void onUserCommand(Context context, Intent intent) {
		try {
			String command = intent.getStringExtra("command");
			ALog.i("NotificationBaseIntentService", "TaobaoNotificationBaseIntentService,onUserCommand,command=" + command);

			if(!TextUtils.isEmpty(command)){
			String from = intent.getStringExtra("message_source");
			intent.getStringExtra("type");
			if (TextUtils.equals(command, "message_deleted")) {//通知栏清除
				String messageId = intent.getStringExtra("id");
				notifyMessage(context, messageId, "9", from);
				agooFactory.updateNotifyMsg(messageId, "9");
				sendNotificationClick(context, intent.getExtras(), "dismiss");
				
			}
			if (TextUtils.equals(command, "message_readed")) {//通知栏点击
				String messageId = intent.getStringExtra("id");
				String body=intent.getStringExtra("body");
				try{
					// Errors while reading ut_exts are swallowed, so a missing or malformed body
					// never stops the read report or the activity launch.
					org.json.JSONObject jsonObject=new JSONObject(body);
					String utexts=jsonObject.getString("ut_exts");
					if(!TextUtils.isEmpty(utexts)){
						org.json.JSONObject api=new org.json.JSONObject(utexts);
						HashMap<String, String> messageUets=new HashMap<String,String>();
						for(final Iterator<?> objkey=api.keys();objkey.hasNext();){
							String skey=objkey.next().toString();
							String wdms=api.getString(skey);
							ALog.d("NotificationBaseIntentService", "notifyMessage="+skey+":"+wdms);
							messageUets.put(skey, wdms);
						}
					}
				}catch(Throwable t){
				}
				ALog.d("NotificationBaseIntentService", "notification--read[messageId:" + messageId + "]");
				
				notifyMessage(context, messageId, "8", from);
				agooFactory.updateNotifyMsg(messageId, "8");
				sendNotificationClick(context, intent.getExtras(), "click");
				Intent intent2 = new Intent();
				// The new-task flag is required because the activity is started from a service
				// context, not from an activity.
				intent2.setFlags(intent2.FLAG_ACTIVITY_NEW_TASK);
				String url=intent.getStringExtra("message_uri");
				if (!TextUtils.isEmpty(url)) {
					ALog.d("NotificationBaseIntentService", "notification--[url:" + url + "]");
					try {
						Uri uri = Uri.parse(url);
						intent2.setData(uri);
						intent2.setAction("android.intent.action.VIEW");
						String packagename=context.getPackageName();
						// Limiting the intent to this package means resolveActivity only looks for
						// a VIEW activity of the app itself. When one matches, it is set as the
						// explicit target.
						intent2.setPackage(packagename);
						ResolveInfo resolveinfo = getPackageManager().resolveActivity(intent2,
								PackageManager.MATCH_DEFAULT_ONLY);
						if(resolveinfo!=null){
							ActivityInfo activityInfo=resolveinfo.activityInfo;
							if(activityInfo!=null){
								String activityname=activityInfo.name;
								if(!TextUtils.isEmpty(activityname)){
									intent2.setClassName(packagename, activityname);
									Log.d("NotificationBaseIntentService","activityInfo.name--[" + activityInfo.name + "]");
								}
							}
						}
					} catch (Throwable t) {
	                    ALog.e("NotificationBaseIntentService","onUserCommand Uri.parse",t,new Object[0]);
	                    // When the URL cannot be handled, or there is no URL, the app's launch
	                    // intent is used instead. Any failure to start it is caught and logged
	                    // below.
	                    intent2=getPackageManager().getLaunchIntentForPackage(context.getPackageName());//直接启动Launcher
					}
				} else {
					intent2=getPackageManager().getLaunchIntentForPackage(context.getPackageName());//直接启动Launcher
				}
				try{
				context.startActivity(intent2);
				}catch(Throwable t){
					ALog.e("NotificationBaseIntentService","onUserCommand.startActivity",t,new Object[0]);
				}
			}
		}
		} catch (Throwable e) {
			Log.d(TAG, "onUserCommand", e);
		}
	}

	public TaobaoNotificationBaseIntentService() {
		super();
	}

	/**
	 * The extras of the original command intent are copied in next to the "click" or "dismiss"
	 * type. For package com.example, the action is "com.example.intent.action.NOTFIY_MESSAGE".
	 */
	private void sendNotificationClick(Context context, Bundle bundle, String aciton){
		Intent clickIntent = new Intent();
		clickIntent.setAction(context.getPackageName()+INTENT_FROM_NOTFIY_CLICK_MESSAGE );
		clickIntent.putExtra(CLICK_MESSAGE_TYPE, aciton);
		clickIntent.putExtras(bundle);
		clickIntent.setPackage(context.getPackageName());
		context.sendBroadcast(clickIntent);
	}
	private final void onNotification(Context context, Bundle bundle,
			String ticker, String title, String text, int sound, int popup) {
		// 调用onNotification创建Notification
		try {
			int id = notificationRandom.nextInt();
			// Preferences read here: app_notification_icon, app_notification_custom_sound,
			// app_notification_vibrate and app_notification_sound.
			SharedPreferences settings = context.getSharedPreferences(
					"Agoo_AppStore",
					context.MODE_MULTI_PROCESS);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);

			PendingIntent pendingIntent=null;
			Intent ackIntent = IntentUtil.createComandIntent(context,
					"message_readed");
			ALog.e("NotificationBaseIntentService", "onNotification clickIntent=message_readed");
			// The bundle (id, task_id, body, message_uri) is attached so onUserCommand receives
			// these fields. Request codes id+1 and id+2 keep the content and delete PendingIntents
			// separate, so FLAG_UPDATE_CURRENT does not overwrite one with the other.
			if (ackIntent != null) {
				ackIntent.putExtras(bundle);
				pendingIntent = PendingIntent
						.getBroadcast(context, id + 1, ackIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
			}
			PendingIntent dismissPendingIntent = null;
			Intent dismissIntent = IntentUtil.createComandIntent(context,
					"message_deleted");
			if (dismissIntent != null) {
				dismissIntent.putExtras(bundle);
				dismissPendingIntent = PendingIntent
						.getBroadcast(context, id + 2, dismissIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setDeleteIntent(dismissPendingIntent);
			}
			// A stored icon id is used first, then the app's own icon. If the lookup throws,
			// notifyId stays negative and the notification is never posted.
			int notifyId=settings.getInt("app_notification_icon", -1);
			try{
				if(notifyId<0){
					notifyId= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
				}
				builder.setSmallIcon(notifyId);//通过这个方法来设置icon
			}catch(Throwable t){
			}
			if(notifyId<0){
				ALog.e("NotificationBaseIntentService", "cann't find icon ic_launcher which is also used for notification.");
			}else{
			builder.setContentIntent(pendingIntent)
					.setDeleteIntent(dismissPendingIntent).setContentTitle(title)
					.setContentText(text)
					.setTicker(ticker).setSmallIcon(notifyId).setAutoCancel(true);
			
			String soundUrl = settings.getString(
					"app_notification_custom_sound", null);
			Log.d(TAG, "Notification,soundUrl is="+soundUrl);
			// A custom sound URI replaces the defaults entirely, so vibration is not applied in
			// that branch. Otherwise vibration defaults on, and the default sound needs both a
			// sound value other than -1 and the sound preference.
			if (!TextUtils.isEmpty(soundUrl)) {
				
				builder.setSound(Uri.parse(soundUrl));

				
			} else {

				// Example: sound absent (-1) and no preferences saved gives defaults =
				// DEFAULT_VIBRATE only.
				int defaults = 0;
				if (settings.getBoolean("app_notification_vibrate", true)) {
					defaults |= Notification.DEFAULT_VIBRATE;
				}
				if(sound!=-1){
					if (settings.getBoolean("app_notification_sound", true)) {
						defaults |= Notification.DEFAULT_SOUND;
					}
				}
				builder.setDefaults(defaults);

			}
			Notification notify=builder.build();
			NotificationManager nm = (NotificationManager) context
					.getSystemService(NOTIFICATION_SERVICE);
			nm.notify(id, notify);
			if (popup == 1) {
				// The lock times out by itself after 5 s. The release is also posted 10 s later on
				// this thread's Handler.
				AcquireWakeLock(5000L);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						ReleaseWakeLock();
					}
				}, 10000L);
			}
			}
		} catch (Throwable t) {
			ALog.e("NotificationBaseIntentService", "onNotification error,t="+t);
		}
	}

	/**
	 * Only creates and acquires a lock when none exists, so a second popup while one is pending
	 * does not extend its timeout.
	 */
	private void AcquireWakeLock(long time) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE,
					"NotificationBaseIntentService");
			wakeLock.acquire(time);
		}
	}

	private void ReleaseWakeLock() {
		Log.i(TAG, " ---------------------------------取消点亮");
		// The lock may already have expired after its timeout, so it is released only if still
		// held. It is then cleared so the next popup can create a new one.
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}
	/**
	 * Skips empty ids, sets the source to "accs" when none is given, and reports the id and status
	 * to NotifManager. Errors are logged, not thrown.
	 */
	private void notifyMessage(Context context, String serviceId, String type,String sourceFrom) {
		try {
			ALog.d("NotificationBaseIntentService", "TaobaoNotificationBaseIntentService,notifyMessage,messageId="+serviceId+",msgStatus="+type+",source="+sourceFrom);
			if(TextUtils.isEmpty(serviceId)){
				Log.d(TAG, "messageId == null");
				return;
			}
			String messageSource=sourceFrom;
			if(TextUtils.isEmpty(sourceFrom)){
				messageSource="accs";
			}
			MsgDO msgDo=new MsgDO();
			msgDo.msgIds=serviceId;
			msgDo.msgStatus=type;
			msgDo.messageSource=messageSource;
			
			notifyManager.reportNotifyMessage(msgDo);
		} catch (Throwable t) {
			ALog.e("NotificationBaseIntentService", "notifyMessage,error="+t);
		}
	}
	
}
