/*
 * Lists comment message sub-kinds under parent type code 2, matching COMMENT in MessageType, each
 * with a sub-code and description read through the MessageSubType getters.
 */
package com.jaltefen.message.bean.type;

/**
 *
 * 评论消息
 */
public enum CommentMessageSubType implements MessageSubType {

    //评论消息
    COMMENT_DEFAULT(2, "评论消息", 0, "默认评论消息"),
    COMMENT_PUBLISH(2, "评论消息", 1, "用户发布评论"),
    COMMENT_ITEM_REPLIED(2, "评论消息", 2, "卖家宝贝被评论"),
    COMMENT_PUBLISH_REPLIED(2, "评论消息", 3, "用户评论被回复"),;


    private String typeDesc = "";
    private String subTypeDesc = "";
    private int type;
    /**
     * Sub-code 0 to 3, where 0 marks the default comment message.
     */
    private int subType;

    CommentMessageSubType(int type, String typeDesc, int value, String subTypeDesc) {
        this.type = type;
        this.typeDesc = typeDesc;
        this.subType = value;
        this.subTypeDesc = subTypeDesc;
    }

    @Override
    public int getMessageType() {
        return type;
    }

    @Override
    public int getValue() {
        // Returns the sub-code, so COMMENT_PUBLISH_REPLIED gives 3 while getMessageType gives 2.
        return subType;
    }

    @Override
    public String getTypeDesc() {
        return typeDesc;
    }

    @Override
    public String getSubTypeDesc() {
        return subTypeDesc;
    }
}
