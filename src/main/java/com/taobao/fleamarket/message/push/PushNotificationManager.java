/*
 * Shows each push as a system notification that opens JumpActivity. One Intent built in initialize
 * is reused: showNotification sets its URL and "buryBundle" extra, then wraps it in a content
 * PendingIntent with request code 0 and creates a separate delete PendingIntent. Both use
 * FLAG_UPDATE_CURRENT. Every notification is posted under id 0, so a new one replaces the one
 * shown before. sendMessage builds the bundle from strings first, while sendMessageWithBundle
 * takes a ready bundle.
 */
package com.taobao.fleamarket.message.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpActivity;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.message.push.util.PushUtils;

import java.util.Arrays;

/**
 * 功能：负责消息通知
 */
public class PushNotificationManager {
    /**
     * Reused by every showNotification call, which overwrites its data, flags and bundle extra
     * each time.
     */
    private Intent intent;
    private Context context;
    private NotificationManager notificationManager;

    /**
     * initialize needs the context to fetch the NotificationManager and to target JumpActivity.
     */
    public PushNotificationManager(Context context) {
        this.context = context;
        initialize(context);
    }

    /**
     * 发送消息通知
     *
     * @param url      带参数的url
     * @param title    消息标题
     * @param content  消息内容
     */
    public void sendMessage(Uri url, String buryInfo, String source, CharSequence title, CharSequence content) {
        // Any Throwable is logged and reported with the content text. sendMessageWithBundle only
        // logs.
        try {
            buildBundleAndNotify(url, buryInfo, source, title, content);
        } catch (Throwable e) {
            TbsUtil.logThrowable("FishMessageNotificationManager.sendMessage0", e);
            TbsUtil.commitPushError(context, content.toString(), "msg sendMessage error:\n" + Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * 发送消息通知
     *
     * @param url      带参数的url
     * @param title    消息标题
     * @param content  消息内容
     */
    public void sendMessageWithBundle(Uri url, CharSequence title, CharSequence content, Bundle buryInfo) {
        try {
            showNotification(url, buryInfo, title, content);
        } catch (Throwable e) {
            TbsUtil.logThrowable("FishMessageNotificationManager.sendMessage1", e);
        }
    }

    private void initialize(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        intent = new Intent(context, JumpActivity.class);
        // showNotification later replaces these flags by calling setFlags(16).
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("android.intent.action.idlefish");
    }

    /**
     * 创建删除消息通知时的intent
     */
    private PendingIntent createDeleteIntent(Context context, Bundle buryInfo) {
        Intent intent = new Intent(context, JumpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("android.intent.action.idlefish");
        // On a tap-away the activity receives the same bundle plus action "delete", so it can tell
        // a dismissal from a click.
        intent.putExtra("buryBundle", buryInfo);
        intent.putExtra("action", "delete");
        // Request code 1 keeps this apart from the content intent; FLAG_UPDATE_CURRENT swaps the
        // extras of an existing matching PendingIntent, so the latest bundle gets delivered.
        return PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void buildBundleAndNotify(Uri url, String buryInfo, String source, CharSequence title, CharSequence content) {
        // PushUtils may return null here; showNotification handles that case.
        Bundle bundle = PushUtils.buildBuryBundle(buryInfo, source);
        showNotification(url, bundle, title, content);
    }

    private void showNotification(Uri url, Bundle bundle, CharSequence title, CharSequence content) {
        // The shared intent keeps extras from earlier calls, so a null bundle must remove the old
        // one, or this notification would carry the previous bundle.
        if(bundle != null){
            intent.putExtra("buryBundle",bundle);
        } else {
            intent.removeExtra("buryBundle");
        }
        intent.setData(url);
        intent.setFlags(16);
        // Because FLAG_UPDATE_CURRENT is set, a matching PendingIntent (same action, component and
        // URL) keeps its identity but takes on the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deleteIntent = createDeleteIntent(context, bundle);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDeleteIntent(deleteIntent);

        // Plays the default sound when PushUtils.isActiveHour() returns true; otherwise it only
        // uses the default lights.
        if (PushUtils.isActiveHour()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        Notification notification = builder.build();
        // The fixed id 0 makes each call replace this app's earlier notification instead of
        // stacking a new one.
        notificationManager.notify(0, notification);

    }
}
