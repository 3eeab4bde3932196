package com.taobao.fleamarket.bean;

import com.jaltefen.message.bean.MessageContent;

/**
 * One system message as the system-message API lists it: a message of the system conversation.
 */
public class SystemMessageBean extends MessageContent {
}
