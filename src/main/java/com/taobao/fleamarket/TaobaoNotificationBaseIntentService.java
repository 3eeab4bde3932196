/*
 * Turns incoming push messages into status-bar notifications and handles the commands those
 * notifications send back when tapped or dismissed. onCreate builds a NotifManager and an
 * AgooFactory on the application context. onMessage parses the JSON body of flagged messages and
 * hands title, ticker, text, sound and popup to onNotification, while unflagged messages go to the
 * subclass through onUserMessage. onNotification attaches two broadcast PendingIntents carrying
 * the message extras, for the "message_readed" and "message_deleted" commands. onUserCommand
 * handles those commands: it reports the status and broadcasts the click type inside the package,
 * and for a tap it opens the message URL or the app's launcher.
 */
package com.taobao.fleamarket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.taobao.accs.utl.ALog;
import com.taobao.agoo.TaobaoBaseIntentService;
import com.taobao.fleamarket.function.archive.ArchiveTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.android.agoo.common.MsgDO;
import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;
import org.android.agoo.intent.IntentUtil;
import org.json.JSONObject;

/**
 * 在通知栏展示Agoo推送消息，并处理通知的点击和删除命令。
 */
public abstract class TaobaoNotificationBaseIntentService extends TaobaoBaseIntentService {
    private static final String TAG = "NotificationBaseIntentService";
    // SharedPreferences
    static final String PREFERENCES = "Agoo_AppStore";
    // 通知点击/删除后发送的广播action后缀
    private static final String INTENT_FROM_NOTFIY_CLICK_MESSAGE = ".intent.action.NOTFIY_MESSAGE";
    // 点击事件的字段
    private static final String CLICK_MESSAGE_TYPE = "click_message_type";
    /**
     * Unseeded, so each process start produces a different id sequence. Ids span the whole int
     * range, including negatives.
     */
    private static Random notificationRandom = new Random(); // 用作notification的ID唯一标识
    /**
     * Preference keys read in onNotification: an icon of -1 means fall back to the app icon,
     * vibrate and sound default to true, and a non-empty custom sound replaces both defaults.
     */
    static final String PROPERTY_APP_NOTIFICATION_VIBRATE = "app_notification_vibrate";
    static final String PROPERTY_APP_NOTIFICATION_SOUND = "app_notification_sound";
    static final String PROPERTY_APP_NOTIFICATION_CUSTOM_SOUND = "app_notification_custom_sound";
    static final String PROPERTY_APP_NOTIFICATION_ICON = "app_notification_icon";
    // notification manager
    private NotifManager          notifyManager;
    private AgooFactory           agooFactory;
    /**
     * Static, so one lock is tracked for every instance in the process; ReleaseWakeLock resets it
     * to null.
     */
    private static PowerManager.WakeLock wakeLock = null;

    @Override
    public void onCreate() {
        // The manager is initialized first so the factory receives a ready instance, and both
        // exist before super.onCreate runs.
        notifyManager = new NotifManager();
        notifyManager.init(this.getApplicationContext());
        agooFactory = new AgooFactory();
        agooFactory.init(this.getApplicationContext(), notifyManager, null);
        super.onCreate();
    }

    /**
     * 收到消息：带notify标记的消息在通知栏展示，其余交给onUserMessage处理
     */
    @Override
    protected final void onMessage(Context context, Intent intent) {
        // Any throwable is caught and logged at the end, so a malformed message never escapes this
        // callback.
        try {
            String messageId = intent.getStringExtra("id");
            // A message without an id is logged and dropped: it is neither shown nor passed to
            // onUserMessage.
            if (TextUtils.isEmpty(messageId)) {
                ArchiveTracker.logPushMessage(this, "null", "agoo,msg id is null");
                return;
            }
			String notification = intent.getStringExtra("notify");
			// An absent, empty or "-1" notify flag routes the message to onUserMessage; any other
			// value means it is displayed here.
			if(!TextUtils.isEmpty(notification)&&!TextUtils.equals(notification,"-1")){
				ArchiveTracker.logPushMessage(TaobaoNotificationBaseIntentService.this, intent.getStringExtra("body"), "agoo, notify in other way, i do not know...");

                // This bundle becomes the payload of both PendingIntents, so id, task_id, body and
                // message_uri are what onUserCommand reads back later.
                Bundle extras    = new Bundle();
                extras.putString("id", messageId);
                String body = intent.getStringExtra("body");
                String task_id   = intent.getStringExtra("task_id");
                if (!TextUtils.isEmpty(task_id))
                    extras.putString("task_id", task_id);
                // An empty body shows nothing and does not reach onUserMessage either.
                if (!TextUtils.isEmpty(body)){
                    extras.putString("body", body);
                    String title  = null;
                    String ticker = null;
                    String text   = null;
                    JSONObject json = null;
                    int sound  = -1;
                    int popup  = -1;
                    // The title is required: if the body is not JSON or lacks "title", title stays
                    // null, the block below is skipped and json is never dereferenced.
                    try {
                        json   	= new JSONObject(body);
                        title  	= json.getString("title");
                    } catch (Throwable t) {
                    }
                    if (!TextUtils.isEmpty(title)) {
                        // The ticker falls back to the title, so {"title":"Hi"} yields ticker "Hi"
                        // and text "Hi".
                        try {
                            ticker = json.getString("ticker");
                        } catch (Throwable t) {
                        }
                        if (TextUtils.isEmpty(ticker)) {
                            ticker = title;
                        }
                        // The text falls back to the title in two ways: here for an empty value,
                        // and after the catch for a missing key, where getString throws.
                        try {
                            text   = json.getString("text");
                            if (TextUtils.isEmpty(text)) {
                                text = title;
                            }
                        } catch (Throwable t) {
                        }
                        if (TextUtils.isEmpty(text)) {
                            text = title;
                        }
                        // The URL travels as message_uri and is opened when the notification is
                        // tapped.
                        try {
                            String url =  json.getString("url");
                            if(!TextUtils.isEmpty(url)){
                                extras.putString("message_uri", url);
                            }
                        } catch (Throwable t) {
                        }
                        // Missing or non-integer values leave sound and popup at -1; a sound of -1
                        // suppresses the default sound and only a popup of 1 wakes the screen.
                        try {
                            sound  = json.getInt("sound");
                        } catch (Throwable t) {
                        }
                        try {
                            popup  = json.getInt("popup");
                        } catch (Throwable t) {
                        }

                        onNotification(context,extras,ticker,title,text,sound,popup);
                    }
                }
            }else{
                onUserMessage(context, intent);
            }
        } catch (Throwable t) {
            ALog.b(TAG, "onMessage error", t);
        }
    }
    /**
     * Receives every message whose notify flag is absent, empty or "-1".
     */
    protected abstract void onUserMessage(Context context,Intent intent);
    /**
     * 业务处理入口
     */
    @Override
    protected final void onUserCommand(Context context, Intent intent) {
        try {
            // 透传命令
            String  cmd = intent.getStringExtra("command");
            ALog.b(TAG, "TaobaoNotificationBaseIntentService,onUserCommand,command="+cmd);
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            // May be empty, and notifyMessage then reports "accs" instead.
            String source = intent.getStringExtra("message_source");
            intent.getStringExtra("type");
            // 消息删除
            if (TextUtils.equals(cmd, "message_deleted")) {
                String messageId = intent.getStringExtra("id");
                notifyMessage(context,messageId,"9",source);
                agooFactory.updateNotifyMsg(messageId, "9");
                // The command intent's extras are forwarded, so receivers get the original message
                // fields plus click_message_type "dismiss".
                sendNotificationClick(context, intent.getExtras(), "dismiss");
            }
            // 消息被点击
            if (TextUtils.equals(cmd, "message_readed")) {
                String messageId = intent.getStringExtra("id");
                // The body's ut_exts string is parsed as a JSON object and each key/value is
                // logged. A missing body or key throws and is swallowed, so the status report
                // below still runs.
                try {
                    String body = intent.getStringExtra("body");
                    JSONObject json = new JSONObject(body);
                    String ut_exts = json.getString("ut_exts");
                    if (!TextUtils.isEmpty(ut_exts)) {
                        JSONObject kv = new JSONObject(ut_exts);
                        Map<String, String> params = new HashMap<String, String>();
						Iterator<?> objkey = kv.keys();
						while(objkey.hasNext()){
							String key = objkey.next().toString();
							String value = kv.getString(key);
							ALog.a(TAG, "notifyMessage="+key+":"+value);
							params.put(key, value);
						}
                    }
                }catch (Throwable t){

                }
                ALog.a(TAG, "notification--read[messageId:" + messageId + "]");
                // Reporting and the broadcast happen before the launch, so they take place even if
                // starting an activity fails.
                notifyMessage(context,messageId,"8",source);
                agooFactory.updateNotifyMsg(messageId, "8");
                sendNotificationClick(context, intent.getExtras(), "click");

                //应用内打开指定的url
                Intent i = new Intent();
                // Needed to start an activity from a service context; the launcher fallbacks below
                // replace this whole intent object.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = intent.getStringExtra("message_uri");
                if(!TextUtils.isEmpty(url)){
                    ALog.a(TAG, "notification--[url:" + url+ "]");
                    try {
                        Uri uri = Uri.parse(url);
                        i.setData(uri);
                        i.setAction(Intent.ACTION_VIEW);
                        String packname = context.getPackageName();
                        // Restricting the package limits resolution to this app's own activities;
                        // the resolved activity is then pinned by class name, and if none resolves
                        // the intent stays implicit within the package.
                        i.setPackage(packname);
                        ResolveInfo resolveinfo = getPackageManager().resolveActivity(i,PackageManager.MATCH_DEFAULT_ONLY);
                        if(resolveinfo!=null){
                            ActivityInfo actInfo = resolveinfo.activityInfo;
                            if(actInfo!=null){
                                String activityname = actInfo.name;
                                if(!TextUtils.isEmpty(activityname)){
                                    i.setClassName(packname,activityname);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        ALog.b(TAG, "onUserCommand Uri.parse", e);
                        // A URL that fails to parse falls back to launching the app normally.
                        i = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    }
                }else{
                    i = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                }
                try {
                    // Launch failures are logged, not rethrown.
                    context.startActivity(i);
                } catch (Throwable e) {
                    ALog.b(TAG, "onUserCommand.startActivity", e);
                }
            }
        } catch (Throwable e) {
        }
    }
    /**
     * SDK错误回调
     */
    @Override
    protected abstract void onError(Context context, String errorId);
    /**
     * 当注册成功时，onRegistered被回调
     */
    @Override
    protected abstract void onRegistered(Context context, String registrationId);
    /**
     * 当取消注册成功时，onUnregistered将被回调
     */
    @Override
    protected abstract void onUnregistered(Context context, String registrationId);


    /**
     * 通知被点击或删除时，发送带有点击类型的广播
     */
    private void sendNotificationClick(Context context,Bundle extras,String clickMessageType) {
        // The action is the package name plus the fixed suffix and delivery is limited to this
        // package. The extras are added after click_message_type, so a same-named key in extras
        // would replace it.
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + INTENT_FROM_NOTFIY_CLICK_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(CLICK_MESSAGE_TYPE, clickMessageType);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    /**
     * 在通知栏显示接收到的推送消息
     *
     */
    private final void onNotification(Context context,Bundle extras,String ticker, String title,String msg,int sound,int popup){
        try {
            Notification notification = null;
            PendingIntent pendingIntentClick = null;
            PendingIntent pendingIntentDelete = null;
            // The click and delete PendingIntents use request codes notifyId+1 and notifyId+2, so
            // id 41 gives 42 and 43. Integer addition wraps at Integer.MAX_VALUE.
            int           notifyId = notificationRandom.nextInt();
            // MODE_MULTI_PROCESS makes the preferences re-read values written by other processes.
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_MULTI_PROCESS);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            Intent delIntent = IntentUtil.createComandIntent(context,"message_readed");
            ALog.d(TAG, "onNotification clickIntent=message_readed");
            // This variable first holds the click ("message_readed") command and is then reused
            // for the delete command; a null command leaves that PendingIntent null.
            if(delIntent != null){ //Click
                delIntent.putExtras(extras);
                pendingIntentClick = PendingIntent.getBroadcast(context,notifyId+1, delIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntentClick);
            }
            delIntent = IntentUtil.createComandIntent(context,"message_deleted");
            if(delIntent != null){ //delete
                delIntent.putExtras(extras);
                pendingIntentDelete = PendingIntent.getBroadcast(context,notifyId+2, delIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setDeleteIntent(pendingIntentDelete);
            }
            // icon: 优先取配置，否则用应用图标
            int icon = pref.getInt(PROPERTY_APP_NOTIFICATION_ICON,-1);
            try{
                if(icon<0){
                    PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    icon = packageinfo.applicationInfo.icon;
                }
                notificationBuilder.setSmallIcon(icon);
            }catch(Throwable t){
            }
            if(icon<0){
                ALog.d(TAG, "cann't find icon ic_launcher which is also used for notification.");
                return;
            }
            // Auto-cancel removes the notification on tap, and the content intent still fires the
            // click broadcast.
            notificationBuilder.setContentIntent(pendingIntentClick)
                    .setDeleteIntent(pendingIntentDelete)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setTicker(ticker)
                    .setSmallIcon(icon)
                    .setAutoCancel(true);
            // A custom sound skips setDefaults entirely, so the vibrate preference is ignored.
            // Otherwise, with both preferences true, sound 1 gives DEFAULT_VIBRATE|DEFAULT_SOUND
            // and sound -1 gives only DEFAULT_VIBRATE; any sound other than -1, including 0,
            // enables it.
            String customSound = pref.getString(PROPERTY_APP_NOTIFICATION_CUSTOM_SOUND, "");
            if(!TextUtils.isEmpty(customSound)){
                notificationBuilder.setSound(Uri.parse(customSound));
            }
            else{
                int defaults = 0;
                boolean vibrate	= pref.getBoolean(PROPERTY_APP_NOTIFICATION_VIBRATE,true);
                boolean sounds	= pref.getBoolean(PROPERTY_APP_NOTIFICATION_SOUND,true);
                if(vibrate)
                    defaults |= Notification.DEFAULT_VIBRATE;
                if(sounds&&sound!=-1)
                    defaults |= Notification.DEFAULT_SOUND;

                notificationBuilder.setDefaults(defaults);
            }
            notification = notificationBuilder.build();
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A random id makes each message a separate notification entry instead of replacing
            // the previous one.
            notificationManager.notify(notifyId, notification);

            // The lock's own 5-second timeout normally ends it first; the release after 10 seconds
            // checks isHeld and then does nothing.
            if(popup==1){
                AcquireWakeLock(5*1000);
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        ReleaseWakeLock();
                    }}, 10*1000);
            }

        } catch (Throwable t) {
            ALog.d(TAG, "onNotification error,t=" + t);
        }
    }
    /**
     * Repeated popups while a lock is still held do not stack a second lock or extend the first.
     */
    private void AcquireWakeLock(long timeout) {
        // A new lock is created and acquired only when none is tracked or the tracked one is no longer held.
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, this.TAG);
            wakeLock.acquire(timeout);
        }
    }
    private void ReleaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
    /**
     * 上报消息状态：8 通知被打开，9 通知被删除
     */
    private void notifyMessage(Context context,String messageId,String msgStatus,String source){
        // An empty message id reports nothing. For example, ("m1","8",null) reports msgIds m1,
        // status 8, source "accs".
        try {
            ALog.a(TAG, "TaobaoNotificationBaseIntentService,notifyMessage,messageId="+messageId+",msgStatus="+msgStatus+",source="+source);
            if (!TextUtils.isEmpty(messageId)) {
                if (TextUtils.isEmpty(source)) {
                    source = "accs";
                }

                MsgDO   msgDO	= new MsgDO();
                msgDO.msgIds = messageId;
                msgDO.msgStatus = msgStatus;
                msgDO.messageSource = source;
                notifyManager.reportNotifyMessage(msgDO);
            }
        }catch(Throwable t) {
            ALog.d(TAG, "notifyMessage,error=" + t);
        }
    }
}
