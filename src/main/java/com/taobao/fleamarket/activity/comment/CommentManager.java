package com.taobao.fleamarket.activity.comment;

import com.jaltefen.message.TbwMessage;
import com.jaltefen.message.TbwMessageSubjectUnReadReceiver;
import com.jaltefen.message.bean.MessageContent;

/**
 * The message channel as the chat side sees it: the open session, and the notification of a
 * received message, which shows while the app is in the background.
 */
public class CommentManager {

    private static final CommentManager INSTANCE = new CommentManager();

    private CommentManager() {
    }

    public static CommentManager getInstance() {
        return INSTANCE;
    }

    public TbwMessage getSession() throws Exception {
        return IdleFishTbwMessage.getInstance().getTbwMessage();
    }

    public static TbwMessageSubjectUnReadReceiver getUnReadReceiver() {
        return IdleFishTbwMessage.getUnReadReceiver();
    }

    public static boolean isEnabled() {
        return IdleFishTbwMessage.isBackgroundRunning();
    }

    public static void showMessage(MessageContent messageContent) {
        IdleFishTbwMessage.notifyMessageContent(messageContent);
    }
}
