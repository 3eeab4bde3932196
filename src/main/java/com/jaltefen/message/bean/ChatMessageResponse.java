package com.jaltefen.message.bean;

/**
 * Answer of the chat send api: success as "true" or "false", and the server's copy of the message.
 */
public class ChatMessageResponse {

    private String success;
    private MessageContent result;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public MessageContent getResult() {
        return result;
    }

    public void setResult(MessageContent result) {
        this.result = result;
    }
}
