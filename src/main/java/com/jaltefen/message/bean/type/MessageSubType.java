package com.jaltefen.message.bean.type;

/**
 * A sub-type of a message type, with the value and description of both.
 */
public interface MessageSubType {

    int getMessageType();

    int getValue();

    String getTypeDesc();

    String getSubTypeDesc();
}
