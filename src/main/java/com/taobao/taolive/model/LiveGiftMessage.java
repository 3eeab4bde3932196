package com.taobao.taolive.model;

/**
 * The room's message that a viewer sent a gift: who sent it, which gift (its reward task), how
 * many in a row, and the channel's message id.
 */
public class LiveGiftMessage {
    public String subType;
    public long msgId;
    public String userId;
    public String nick;
    public String headUrl;
    public String taskId;
    public String name;
    public String picUrl;
    public int combo = 1;
}
