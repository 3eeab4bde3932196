package com.jaltefen.message.bean;

import java.io.Serializable;

public class MessageContent implements Serializable {
    public Boolean fishPoolAdminTag;
    public MessageContent() {}
    public MessageContent(MessageSubject s, ChatMessage c) {}
    public long getCreateTimeStamp() { return 0; }
    public void setFormatTime(String s) {}
    public void setError(boolean e) {}
}
