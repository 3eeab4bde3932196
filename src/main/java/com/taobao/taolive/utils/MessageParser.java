package com.taobao.taolive.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.model.ChatMessage;
import com.taobao.tao.powermsg.common.d;

import java.nio.charset.Charset;

/**
 * Reads the live room channel's messages: the sub type of a system/studio message's JSON, and a
 * chat message's sender and text.
 */
public class MessageParser {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The "subType" of a JSON message, or null when the text is no JSON object. */
    public static String getSubType(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            return object == null ? null : object.getString("subType");
        } catch (Exception e) {
            return null;
        }
    }

    /** A chat row from a chat message: its id (j), the sender (d) and the body text (k). */
    public static ChatMessage toChatMessage(d msg) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.msgId = msg.j;
        chatMessage.nick = msg.d;
        if (!TextUtils.isEmpty(msg.d) && TextUtils.isDigitsOnly(msg.d)) {
            try {
                chatMessage.userId = Long.parseLong(msg.d);
            } catch (NumberFormatException e) {
                // too long for a user id; keep the nick only
            }
        }
        chatMessage.content = msg.k == null ? "" : new String(msg.k, UTF8);
        chatMessage.time = System.currentTimeMillis();
        return chatMessage;
    }
}
