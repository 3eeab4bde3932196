package com.jaltefen.message.bean;

import com.jaltefen.message.bean.type.ChatMessageType;

public class ChatMessage {
    public ChatMessage(MessageSubject s, ChatMessageType t, String p) {}
    public static ChatMessage generatorChatMessage(MessageSubject s, MessageContent c) { return null; }
}
