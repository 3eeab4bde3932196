/*
 * Turns an incoming push Intent into a displayed message. dispatchUserMessage wraps
 * handleUserMessage so that any Throwable is logged and reported with the intent's body extra.
 * handleUserMessage drops null input or input without extras, and parsePushMessage builds a
 * PushMessage from the extras. When no message or content results, it reports and stops. Otherwise
 * it picks LeaveMessage, AgooMessage or SystemMessage by the content's type fields, resets
 * CommentHelper, and has the chosen message send itself.
 */
package com.taobao.fleamarket.message.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.fleamarket.activity.comment.CommentHelper;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.message.push.message.AgooMessage;
import com.taobao.fleamarket.message.push.message.BaseMessage;
import com.taobao.fleamarket.message.push.message.LeaveMessage;
import com.taobao.fleamarket.message.push.message.SystemMessage;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.LogUtil;

import java.util.Arrays;
import java.util.HashMap;

public class PushMessageReceiver {
    private static volatile PushMessageReceiver instance;

    /**
     * Synchronized on the class, so concurrent first callers still share one instance.
     */
    public static synchronized PushMessageReceiver getInstance() {
        if (instance == null) {
            instance = new PushMessageReceiver();
        }
        return instance;
    }

    public void dispatchUserMessage(Context context, Intent intent) {

        try {
            handleUserMessage(context, intent);
        } catch (Throwable e) {
            TbsUtil.logThrowable("PUSH_onUserMessage", e);
            // Reports the raw body extra together with the stack trace, so a failing push can be
            // matched to its payload.
            TbsUtil.commitPushError(context, intent.getStringExtra("body"), "action error \n:" + Arrays.toString(e.getStackTrace()));
        }
    }


    private void handleUserMessage(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtil.i("AgooPush", "onUserMessage()[intent is null]");
            return;
        }


        LogUtil.i("AgooPush", "onUserMessage()[" + intent.toString() + "]");


        // Without extras there is nothing to parse, and this return is silent: it is neither
        // logged nor reported.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        PushMessage pushMessage = parsePushMessage(intent);
        BaseMessage message = null;

        if (pushMessage == null || pushMessage.getPushMessageContent() == null) {
            // 上报内容为空

            try {
                HashMap<String, String> map = new HashMap<>();
                if (pushMessage == null) {
                    map.put("NULL", "pushMessage is null");
                } else if (pushMessage.getPushMessageContent() == null) {
                    map.put("NULL", "pushMessage.getPushMessageContent() is null");
                }

                // The event report sits in its own try, so a failure there still lets the
                // push-error report below run.
                TbsUtil.commitEvent(Event.agoo_service, map);
            } catch (Exception e) {
                e.printStackTrace();
            }

            TbsUtil.commitPushError(context, "", "pushMessage is null or content is null");
            return;
        }

        // The type check runs first. Content with type "1" and newType "CHAT" becomes a
        // LeaveMessage. Content with type "2" and newType "CHAT" becomes an AgooMessage. Anything
        // else falls through to SystemMessage.
        if (StringUtil.isEqual("1",pushMessage.getPushMessageContent().getType())) {
            //站内信
            message = new LeaveMessage();
            CommentHelper.reset();
        } else if (StringUtil.isEqual("CHAT",pushMessage.getPushMessageContent().getNewType())) {
            //聊天消息
            message = new AgooMessage();
            CommentHelper.reset();
        } else {
            //系统消息
            message = new SystemMessage();
            CommentHelper.reset();
        }

        if(message != null){
            message.send(context, pushMessage);
        }
    }


    private PushMessage parsePushMessage(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        // Returns null rather than a message with null content, so callers need only test for
        // null.
        PushMessage pushMessage = new PushMessage(extras);
        if (pushMessage.getPushMessageContent() == null) {
            return null;
        }
        // The user id is taken from the content's receiver id.
        pushMessage.setUserId(pushMessage.getPushMessageContent().getReceiverId());
        return pushMessage;
    }
}
