/*
 * Template for handling one push message. send creates a notification manager, asks the subclass
 * for a target URI, and only when that URI is non-null fetches the title and text and posts them
 * with the message and task ids. buildUri always runs before getTitle and getText, so a subclass
 * may fill the title and text while it builds the URI.
 */
package com.taobao.fleamarket.message.push.message;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.message.push.FishMessageNotificationManager;
import com.taobao.fleamarket.message.push.bean.PushMessage;

/**
 * 消息发送
 *
 */
public abstract class BaseMessage {
    /**
     * These fields are overwritten on every send call, so concurrent sends on one instance would
     * share them.
     */
    private FishMessageNotificationManager notifier;
    private CharSequence title;
    private CharSequence text;

    /**
     * 对消息进行通知
     */
    public final void send(Context context, PushMessage message) {
        // A null context or message is ignored without logging.
        if (null != context && null != message) {
            try {
                notifier = new FishMessageNotificationManager(context);
                Uri uri = buildUri(context, message);
                if (null != uri) {
                    title = getTitle(message);
                    text = getText(message);
                    notifier.sendMessage(uri, message.getMessageId(), message.getTaskId(), title, text);
                }
            } catch (Throwable e) {
                TbsUtil.logThrowable("BaseMessage.send",e);
                TbsUtil.commitPushError(context,message.toString(),"msg send error:\n"+Log.getStackTraceString(e));
            }

        }
    }

    /**
     * 配置Uri
     *
     * @return Uri null:不发送通知
     */
    protected abstract Uri buildUri(Context context, PushMessage message);

    /**
     * 配置title
     */
    protected abstract CharSequence getTitle(PushMessage message);

    /**
     * 配置消息内容展示
     */
    protected abstract CharSequence getText(PushMessage message);
}
