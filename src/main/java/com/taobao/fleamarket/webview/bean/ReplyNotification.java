package com.taobao.fleamarket.webview.bean;

import com.taobao.android.notificationcenter.DefaultNotification;

/** Asks the item screen to open a reply to a comment; the parameters travel in userInfo. */
public abstract class ReplyNotification extends DefaultNotification {

    public static final String NAME = "notification_reply";

    public ReplyNotification() {
        super(NAME);
    }
}
