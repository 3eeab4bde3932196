package com.taobao.fleamarket.activity.comment;

import android.os.Bundle;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.jaltefen.message.TbwMessage;
import com.jaltefen.message.TbwMessageSubjectUnReadReceiver;

/**
 * The message channel of the logged-in user as the push side sees it; it hands on to
 * IdleFishTbwMessage.
 */
public class CommentHelper {

    private static final CommentHelper INSTANCE = new CommentHelper();

    private CommentHelper() {
    }

    public static CommentHelper getInstance() {
        return INSTANCE;
    }

    public TbwMessage getMessageManager() throws Exception {
        return IdleFishTbwMessage.getInstance().getTbwMessage();
    }

    public static TbwMessageSubjectUnReadReceiver getUnReadReceiver() {
        return IdleFishTbwMessage.getUnReadReceiver();
    }

    /** Binds the channel to the user logged in now, before a pushed message is handled. */
    public static void reset() {
        try {
            if (UserLoginInfo.getInstance().isLogin()) {
                IdleFishTbwMessage.getInstance().update(UserLoginInfo.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A notification that opens redirectUrl. */
    public static void sendComment(String userNick, String content, String redirectUrl, Bundle dotExtras) {
        IdleFishTbwMessage.notifyMessageRedirectUrl(userNick, content, redirectUrl, dotExtras);
    }

    /** A notification that opens the chat on the item with the reporter. */
    public static void sendItemComment(String userNick, String userId, String itemId, String uniqKey, String content, Bundle dotExtras) {
        IdleFishTbwMessage.notifyChatMessage(userNick, userId, itemId, uniqKey, content, dotExtras);
    }
}
