/*
 * Checked exception that carries the MessageContent it concerns together with a message text,
 * which getMessage returns in place of the superclass detail message.
 */
package com.jaltefen.message;

import com.jaltefen.message.bean.MessageContent;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义的异常
 *
 */
public class MessageContentException extends Exception{


    private MessageContentException(){};

    public MessageContentException(@NotNull MessageContent content, @NotNull String msg) {
        this.messageContent = content;
        this.msg = msg;
    }

    private MessageContent messageContent;
    private String msg;

    public MessageContent getMessageContent() {
        return messageContent;
    }

    /**
     * Returns the msg field, because no message is passed to the Exception constructor and its own
     * detail message stays null.
     */
    @Override
    public String getMessage() {
        return msg;
    }
}
