/*
 * Builds the request body for sending one chat message, either from a conversation subject plus a
 * typed body, or by copying a MessageContent echo. Both paths take the conversation key and type
 * from the subject. The copy path prefers the content's own item and receiver when they are
 * non-zero and falls back to the subject's. Text fields start as empty strings, so a text message
 * leaves mediaUrl empty and a picture leaves content empty.
 */
package com.jaltefen.message.bean;

import com.jaltefen.message.bean.type.ChatMessageType;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * What the chat send api takes: one message to one peer about one item. A text message carries
 * its text in content; an image or face message its picture in mediaUrl.
 */
public class ChatMessage implements Serializable, IMTOPDataObject {

    private String uniqKey;
    private int type;
    private long itemId;
    private long recevierUserId;
    private String content = "";
    private int mediaType;
    private String mediaUrl = "";
    private String mediaAttr = "";
    private String clientMessageId;
    private String clientSendMsgTime;

    public ChatMessage() {
    }

    public ChatMessage(MessageSubject subject, ChatMessageType chatType, String body) {
        uniqKey = subject.getUniqKey();
        type = subject.getType();
        itemId = subject.getItemId();
        recevierUserId = subject.getPeerUserId();
        mediaType = chatType.getValue();
        // TEXT puts body into content; every other type puts it into mediaUrl, and the unused
        // field keeps its empty default.
        if (chatType == ChatMessageType.TEXT) {
            content = body;
        } else {
            mediaUrl = body;
        }
        // One clock reading serves both the send time and the id, so the two agree. The id is
        // sender, millis and nanoTime joined by underscores: sender 42 at 1000 ms gives "42_1000_"
        // plus the nanoTime value. The nanoTime part keeps two messages built in the same
        // millisecond apart.
        long now = System.currentTimeMillis();
        clientSendMsgTime = String.valueOf(now);
        clientMessageId = subject.getSenderId() + "_" + now + "_" + System.nanoTime();
    }

    /**
     * The request that sends messageContent (usually a local echo) in subject.
     */
    public static ChatMessage generatorChatMessage(MessageSubject subject, MessageContent messageContent) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.uniqKey = subject.getUniqKey();
        chatMessage.type = subject.getType();
        // A zero item or receiver id on the content counts as unset, so the subject's value is
        // used in its place.
        chatMessage.itemId = messageContent.getItemId() != 0 ? messageContent.getItemId() : subject.getItemId();
        chatMessage.recevierUserId = messageContent.getReceiverId() != 0 ? messageContent.getReceiverId() : subject.getPeerUserId();
        chatMessage.content = messageContent.getContent();
        chatMessage.mediaType = messageContent.getMediaType();
        chatMessage.mediaUrl = messageContent.getMediaUrl();
        chatMessage.mediaAttr = messageContent.getMediaAttr();
        chatMessage.clientMessageId = messageContent.getClientMessageId();
        // A resent echo keeps the send time it already carries; only content without one gets the
        // current time.
        chatMessage.clientSendMsgTime = messageContent.getClientSendMsgTime() != null ? messageContent.getClientSendMsgTime()
                : String.valueOf(System.currentTimeMillis());
        return chatMessage;
    }

    public String getUniqKey() {
        return uniqKey;
    }

    public int getType() {
        return type;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getRecevierUserId() {
        return recevierUserId;
    }

    public void setRecevierUserId(long recevierUserId) {
        this.recevierUserId = recevierUserId;
    }

    public String getContent() {
        return content;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaAttr() {
        return mediaAttr;
    }

    public void setMediaAttr(String mediaAttr) {
        this.mediaAttr = mediaAttr;
    }

    public String getClientMessageId() {
        return clientMessageId;
    }

    public String getClientSendMsgTime() {
        return clientSendMsgTime;
    }
}
