/*
 * Picks one handler per push and sends the push to it, after asking the message lists to reload.
 * The dispatcher keeps no state besides its single instance, and every call builds a fresh
 * handler.
 */
package com.taobao.fleamarket.message.push;

import android.content.Context;

import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.message.push.handler.BaseMessageHandler;
import com.taobao.fleamarket.message.push.handler.CommentPushHandler;
import com.taobao.fleamarket.message.push.handler.DefaultPushHandler;
import com.taobao.fleamarket.message.push.handler.LeaveMessageHandler;
import com.taobao.fleamarket.util.StringUtil;

/**
 * Hands each push to its handler: type "1" to the comment handler, newType "CHAT" to the
 * message handler, anything else to the default (system) handler. The message lists reload too.
 */
public class PushMessageDispatcher {

    private static PushMessageDispatcher instance;

    /**
     * Created on the first call; synchronized so two threads calling together still share one
     * instance.
     */
    public static synchronized PushMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new PushMessageDispatcher();
        }
        return instance;
    }

    public void dispatchMessage(Context context, PushMessage pushMessage) {
        // A missing context, push or parsed body ends here, before any reload or handler runs.
        if (context == null || pushMessage == null || pushMessage.getPushMessageContent() == null) {
            return;
        }
        BaseMessageHandler handler;
        // type is checked first, so a push with type "1" and newType "CHAT" goes to the comment
        // handler.
        if (StringUtil.isEqual("1", pushMessage.getPushMessageContent().getType())) {
            handler = new CommentPushHandler();
        } else if (StringUtil.isEqual("CHAT", pushMessage.getPushMessageContent().getNewType())) {
            handler = new LeaveMessageHandler();
        } else {
            handler = new DefaultPushHandler();
        }
        IdleFishTbwMessage.lasyLoadMessageData();
        handler.send(context, pushMessage);
    }
}
