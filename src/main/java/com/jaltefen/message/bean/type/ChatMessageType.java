/*
 * Enumerates chat content kinds, each with an integer code from 1 to 5 and a description returned
 * by getValue and getDesc.
 */
package com.jaltefen.message.bean.type;

/**
 * 聊天消息类型
 */
public enum ChatMessageType {

    TEXT(1, "文字"),
    IMAGE(2, "图片"),
    AUDIO(3, "语音"),
    VOICE(4, "视频"),
    FACE(5, "表情");

    private int type;
    private String desc;

    ChatMessageType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getValue() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

}
