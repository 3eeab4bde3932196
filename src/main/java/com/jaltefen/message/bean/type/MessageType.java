/*
 * Defines the top-level message categories, each with an integer code from 1 to 8 and a
 * description; the sub-type enums reuse codes 1, 2 and 3 as their parent type.
 */
package com.jaltefen.message.bean.type;

/**
 *消息类型
 */
public enum MessageType {

    SYSTEM(1, "系统消息"),
    COMMENT(2, "评论消息"),
    CHAT(3, "聊天消息"),
    FAVOR(4, "点赞"),
    POND_OWNER_TO_MEMBER_CHAT(5, "塘主找塘民消息"),
    POND_MEMBER_TO_OWNER_CHAT(6, "塘民找塘主消息"),
    MEMBERCHAT(7, "塘民消息聚合"),
    SERVICE_WINDOW(8, "服务窗聊天");


    private int type;
    private String desc;
    MessageType(int type, String desc) {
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
