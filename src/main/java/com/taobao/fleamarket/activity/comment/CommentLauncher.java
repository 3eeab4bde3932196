package com.taobao.fleamarket.activity.comment;

import android.os.Bundle;

/**
 * Posts the notification of a pushed comment; the same as CommentHelper's send methods.
 */
public class CommentLauncher {

    public static void notifyWithRedirectUrl(String userNick, String content, String redirectUrl, Bundle dotExtras) {
        CommentHelper.sendComment(userNick, content, redirectUrl, dotExtras);
    }

    public static void notifyComment(String userNick, String userId, String itemId, String uniqKey, String content, Bundle dotExtras) {
        CommentHelper.sendItemComment(userNick, userId, itemId, uniqKey, content, dotExtras);
    }
}
