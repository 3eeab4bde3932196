/*
 * Receives Agoo push callbacks, and only onMessage and onRegistered do anything. Both initialize
 * PushMessageManager, with onMessage doing so again before each batch so the manager is ready even
 * without a prior registration in this process. For each incoming Message, onMessage builds a
 * PushMessage tagged with the cached logged-in user's id and stores it through the manager. Every
 * non-comment message also raises a status-bar notification that opens JumpActivity. After the
 * loop the whole batch is broadcast once through NotificationCenter under "PUSH_MESSAGE_RECEIVER".
 */
package com.taobao.fleamarket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.taobao.agoo.client.AgooBaseIntentService;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;

import com.alibaba.fastjson.JSON;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.activity.JumpActivity;
import com.taobao.fleamarket.activity.person.adapter.PushMessageListAdapter;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.manager.PushMessageManager;
import com.taobao.fleamarket.push.PushMessage;
import com.taobao.fleamarket.util.MtopLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgooIntentService extends AgooBaseIntentService {

	public AgooIntentService() {
		super("AgooIntentService");
	}

	@Override
	protected void onBind(Context context, String s) {
	}

	@Override
	protected void onGetSubscribe(Context context, String s,
			Subscibe.SUBSCRIBE_STATUS subscribeStatus, List<Subscibe> subscibes) {
	}

	@Override
	protected void onMessage(Context context, String s, Message[] messages) {
	    PushMessageManager.getInstance().init(context);
        // User info comes from the app cache directory; if it is null (no cached login) or
        // messages is null, the whole batch is dropped: nothing is stored, notified or broadcast.
        UserLoginInfo userLoginInfo = MtopLoginUtil.readUserInfo(context.getCacheDir().getAbsolutePath());
        if (messages != null && userLoginInfo != null) {
            final List<PushMessage> pushMessageList = new ArrayList<PushMessage>();
            for (Message msg : messages) {
                PushMessage pushMessage = new PushMessage(userLoginInfo.getUserId(), msg);
                PushMessageManager.getInstance().addPushMessage(pushMessage);
                pushMessageList.add(pushMessage);
                // Types are compared as strings because the content type is a String; comment-type
                // messages are still stored and broadcast but raise no system notification.
                if (!String.valueOf(PushMessage.TYPE_COMMENT).equals(pushMessage.getPushMessageContent().getType())) {
                    NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The message content is parsed as JSON into SystemPushMessageContent, and its
                    // desc field becomes both the ticker text and the notification body.
                    PushMessageListAdapter.SystemPushMessageContent systemPushMessageContent = JSON.parseObject(pushMessage.getPushMessageContent().getContent(), PushMessageListAdapter.SystemPushMessageContent.class);
                    CharSequence contentTitle = "淘宝二手系统消息";
                    CharSequence contentText = systemPushMessageContent.desc;
                    Intent notificationIntent = new Intent(context, JumpActivity.class);
                    // JumpActivity reads this "type" extra to decide where to go when the
                    // notification is tapped.
                    notificationIntent.putExtra("type", "system_message");
                    // Request code 0 with no flags, so every system message uses an equivalent
                    // PendingIntent to the same target.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                    Notification notification= new Notification(R.drawable.ic_launcher, systemPushMessageContent.desc, System.currentTimeMillis());
                    notification.setLatestEventInfo(context, contentTitle, contentText, null);
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.contentIntent = contentIntent;
                    // Notification id 0 is reused for every message, so each new system
                    // notification replaces the previous one; of three system messages in one
                    // batch only the last stays visible.
                    mNotificationManager.notify(0, notification);
               }
            }
            // One post per batch, after every message has been stored, so listeners see the full
            // list rather than one message at a time.
            NotificationCenter.defaultCenter().post(new com.taobao.android.notificationcenter.Notification() {

                @Override
                public void setBody(Object bodyObject) {
                }

                @Override
                public Object body() {
                    // Receivers get nothing from body(); the data travels only in userInfo().
                    return null;
                }

                @Override
                public String name() {
                    return "PUSH_MESSAGE_RECEIVER";
                }

                @Override
                public Map<Object, Object> userInfo() {
                    // A new map is built on each call, but every map holds the same list under the
                    // key "message".
                    Map<Object, Object> map = new HashMap<Object, Object>();
                    map.put("message", pushMessageList);
                    return map;
                }

            });
        }
	}

	@Override
	protected void onMessageContent(Context context, String s, Message[] messages) {
	}

	@Override
	protected void onRegistered(Context context, String s) {
		System.out.println("===onRegistered===="+s);
		PushMessageManager.getInstance().init(context);
	}

	@Override
	protected void onUnbind(Context context, String s) {
	}

	@Override
	protected void onUnregistered(Context context, String s) {
	}

	@Override
	protected void onUpdateConfig(Context context, String s,
			HashMap<String, String> config) {
	}

	@Override
	protected void onUpdateSubscribe(Context context, String s,
			Subscibe.SUBSCRIBE_STATUS subscribeStatus, List<Subscibe> subscibes) {
	}
}
