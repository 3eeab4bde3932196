/*
 * Lists the sub-kinds of chat messages, each pairing the chat type code 3 and its label with a
 * sub-code and a description, all read through the MessageSubType getters.
 */
package com.jaltefen.message.bean.type;

/**
 *
 * 聊天消息
 */
public enum ChatMessageSubType implements MessageSubType{
    //聊天消息
    CHAT_DEFAULT(3, "聊天消息", 0, "默认聊天消息"),
    CHAT_SENT(3, "聊天消息", 1, "用户发布的聊天消息"),
    CHAT_RECEIVED(3, "聊天消息", 2, "用户接收到的聊天消息"),
    CHAT_BUYER_NOT_PAIED(3, "聊天消息", 3, "买家拍下未付款"),
    CHAT_SELLER_CHANGE_PRICE(3, "聊天消息", 4, "卖家修改价格"),
    CHAT_SELLER_CLOSE_ORDER(3, "聊天消息", 5, "买家拍下未付款，卖家关闭订单"),
    CHAT_BUYER_CLOSE_ORDER(3, "聊天消息", 6, "买家拍下未付款，买家关闭订单"),
    CHAT_BUYER_PAIED(3, "聊天消息", 7, "买家已付款"),
    CHAT_REMIND_SELLER_CONSIGN(3, "聊天消息", 8, "提醒卖家发货"),
    CHAT_REMIND_BUYER_CONFIRM(3, "聊天消息", 9, "提醒买家确认收货"),
    CHAT_SELLER_SHIPPED(3, "聊天消息", 10, "卖家已发货"),
    CHAT_BUYER_REQUEST_REFUND(3, "聊天消息", 11, "买家申请退款"),;


    /**
     * Description of the parent message type, the same label for every constant here.
     */
    private String typeDesc = "";
    private String subTypeDesc = "";
    private int type;
    /**
     * Sub-code, unique within this enum and running 0 to 11 in declaration order.
     */
    private int subType;

    ChatMessageSubType(int type, String typeDesc, int value, String subTypeDesc) {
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
        // Returns the sub-code, e.g. 4 for CHAT_SELLER_CHANGE_PRICE, not the parent type 3.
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
