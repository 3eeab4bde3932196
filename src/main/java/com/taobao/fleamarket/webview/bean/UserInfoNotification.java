package com.taobao.fleamarket.webview.bean;

/** A reply that a web page asks for, on behalf of the user it names; handled as a ReplyNotification. */
public abstract class UserInfoNotification extends ReplyNotification {
}
