/*
 * Handles incoming push intents through one shared instance: onUserMessage guards action, which
 * parses the extras into a PushMessage and stops early when there is no content. When the content
 * is missing, it records a statistics event naming which part was null. Otherwise it picks a
 * message class from the content's type fields, starts the lazy load of message data, and passes
 * the PushMessage to that class's send.
 */
package com.taobao.fleamarket.message.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.function.archive.FishStatistic;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.message.push.type.AdenMessage;
import com.taobao.fleamarket.message.push.type.BaseMessage;
import com.taobao.fleamarket.message.push.type.ChatMessage;
import com.taobao.fleamarket.message.push.type.CommentMessage;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;

import java.util.Properties;

/**
 * 推送消息处理
 */

public class MessageProcess {

    private static final String TAG = "AgooPush";
    /**
     * Created lazily by getInstance.
     */
    private static volatile MessageProcess messageProcess;


    /**
     * 单例
     *
     * @return
     */
    public static synchronized MessageProcess getInstance() {
        if (messageProcess == null) {
            messageProcess = new MessageProcess();
        }
        return messageProcess;
    }

    /**
     * 收到通知或自定义消息
     *
     * @param context
     * @param intent
     */
    public void onUserMessage(Context context, Intent intent) {
        // Any Throwable from parsing or sending is logged as "PUSH_onUserMessage" and not
        // rethrown.
        try {
            action(context, intent);
        } catch (Throwable e) {
            TBSUtil.errorLog("PUSH_onUserMessage", e);
        }
    }


    private void action(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.d(TAG, "onUserMessage()[intent is null]");
            return;
        }
        Log.d(TAG, "onUserMessage()[" + intent.toString() + "]");
        Bundle bundle = intent.getExtras();
        // Intents with no extras are dropped quietly, with no statistics event.
        if (bundle == null) {
            return;
        }
        //解析数据
        PushMessage pushMessage = parse(intent);
        if (pushMessage == null || pushMessage.getPushMessageContent() == null) {
            try {
                Properties properties = new Properties();
                // The "NULL" property tells apart a failed parse from a parsed message that has no
                // content.
                if(pushMessage == null){
                    properties.put("NULL", "pushMessage is null");
                } else if(pushMessage.getPushMessageContent() == null){
                    properties.put("NULL", "pushMessage.getPushMessageContent() is null");
                }
                TBSUtil.commitEvent(FishStatistic.Event.agoo_service, properties);
            } catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        //解析message
        BaseMessage baseMessage;
        // type is checked before newType, so content with type "1" and newType "CHAT" becomes a
        // CommentMessage.
        if(StringUtil.isEqual("1", pushMessage.getPushMessageContent().getType())){
            baseMessage = new CommentMessage();
            IdleFishTbwMessage.lasyLoadMessageData();
        } else if(StringUtil.isEqual("CHAT", pushMessage.getPushMessageContent().getNewType())){
            baseMessage = new ChatMessage();
            IdleFishTbwMessage.lasyLoadMessageData();
        } else {
            baseMessage = new AdenMessage();
            IdleFishTbwMessage.lasyLoadMessageData();
        }

        if(baseMessage != null){
            baseMessage.send(context, pushMessage);
        }
    }

    /**
     * 推送到的数据转换为对象
     *
     * @param intent
     * @return
     */
    private PushMessage parse(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }

        PushMessage pushMessage = new PushMessage(bundle);
        if (pushMessage.getPushMessageContent() == null) {
            return null;
        }
        pushMessage.setUserId(pushMessage.getPushMessageContent().getReceiverId());
        return pushMessage;
    }
}
