/*
 * Template for push notification types. send guards against null input, builds a fresh
 * notification manager, and asks the subclass for a target URI. Only when a URI is returned does
 * it fetch title and content and post them with the message and task ids. Any Throwable from these
 * steps is logged rather than propagated.
 */
package com.taobao.fleamarket.message.push.type;

import android.content.Context;
import android.net.Uri;

import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.message.push.FishMessageNotificationManager;
import com.taobao.fleamarket.message.push.bean.PushMessage;

public abstract class BaseMessage {

    private FishMessageNotificationManager fishMessageNotificationManager;
    private CharSequence msgTitle;
    private CharSequence msgContent;

    public final void send(Context context, PushMessage msg) {
        if (context == null || msg == null) return;
        try {
            fishMessageNotificationManager = new FishMessageNotificationManager(context);
            Uri uri = messageData(context, msg);
            if (uri != null) {
                msgTitle = messageTitle(msg);
                msgContent = messageContent(msg);
                fishMessageNotificationManager.sendMessage(uri, msg.getMessageId(), msg.getTaskId(),
                        msgTitle, msgContent);
            }
        } catch (Throwable e) {
            TBSUtil.errorLog("BaseMessage.send", e);
        }
    }

    protected FishMessageNotificationManager getFishMessageNotificationManager() {
        return fishMessageNotificationManager;
    }

    protected abstract CharSequence messageTitle(PushMessage msg);


    protected abstract CharSequence messageContent(PushMessage msg);


    /**
     * Called first. Returning null suppresses the notification, and subclasses may set state here
     * that messageTitle and messageContent read.
     */
    protected abstract Uri messageData(Context mContext, PushMessage msg);
}
