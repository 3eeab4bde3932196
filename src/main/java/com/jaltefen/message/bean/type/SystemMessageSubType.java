/*
 * Lists system message sub-kinds under parent type code 1, the SYSTEM code in MessageType, pairing
 * each sub-code with a description behind the MessageSubType getters.
 */
package com.jaltefen.message.bean.type;

/**
 *
 * 系统消息
 */
public enum SystemMessageSubType implements MessageSubType{

    //系统消息
    SYSTEM_DEFAULT(1, "系统消息", 0, "默认系统消息"),
    SYSTEM_ITEM_DOWNSHEFT(1, "系统消息", 1, "宝贝被下架"),
    SYSTEM_ITEM_OUTDATE(1, "系统消息", 2, "宝贝失效"),
    SYSTEM_ITEM_PUNISH(1, "系统消息", 3, "商品被处罚"),
    SYSTEM_USER_PUNISH(1, "系统消息", 4, "用户被处罚"),
    SYSTEM_THEME_APPLY_REJECTED(1, "系统消息", 5, "主题报名未通过"),
    SYSTEM_THEME_APPLY_PASS(1, "系统消息", 6, "主题报名通过"),
    SYSTEM_ACTIVITY(1, "系统消息", 7, "活动消息"),
    SYSTEM_DAILY_PUSH(1, "系统消息", 8, "每日push消息"),;


    private String typeDesc = "";
    private String subTypeDesc = "";
    private int type;
    /**
     * Sub-code 0 to 8, unique here but overlapping the sub-codes of the chat and comment enums, so
     * a sub-code only identifies a constant together with its type code.
     */
    private int subType;

    SystemMessageSubType(int type, String typeDesc, int value, String subTypeDesc) {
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
