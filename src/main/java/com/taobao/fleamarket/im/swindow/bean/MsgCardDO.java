package com.taobao.fleamarket.im.swindow.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Payload of a service-window card: its head, body and operate (action) parts, each as named
 * values (e.g. body "content", "mediaUrl", "mediaAttr").
 */
public class MsgCardDO implements Serializable {
    public HashMap<String, String> head;
    public HashMap<String, String> body;
    public HashMap<String, String> operate;
}
