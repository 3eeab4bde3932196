/*
 * Represents one push message for a given user. It extends the Agoo client Message with the user
 * id, a read flag, a receive time and a lazily parsed JSON body. One constructor rebuilds a
 * message from stored field values. The other wraps a freshly pushed Message, marking it unread
 * and stamping the time from Sync. Task, digest and content getters return "" instead of null, so
 * parsing the body always receives a non-null string.
 */
package com.taobao.fleamarket.push;

import android.taobao.agoo.client.DO.Message;

import com.alibaba.fastjson.JSON;
import com.taobao.android.remoteobject.sync.Sync;

public class PushMessage extends Message{
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_BUY = 2;
    public static final int TYPE_SOLD = 3;
    public static final int TYPE_SYSTEM = 4;
    public static final int TYPE_ACTIVITY = 5;
    /**
     * 当前用户id
     */
    private String userId;
    /**
     * 0未读 1已读 
     */
    private int read; 
    /**
     * 收信时间
     */
    private long date;
    /**
     * 消息内容
     */
    private PushMessageContent content;

    /**
     * Private, so callers must use one of the constructors that fill the fields; the annotation
     * only silences the unused warning.
     */
    @SuppressWarnings("unused")
    private PushMessage() {
        super();
    }
    
    /**
     * Argument order differs from the setter order: mId is the message id, uId the user id, c the
     * raw content string, d the digest and tsk the task. Because c is a String, setContent(c)
     * resolves to the inherited Message setter, not the PushMessageContent overload below.
     */
    public PushMessage(String mId,String uId,String c,
            String type,String d,String tsk,int read,long date) {
        setDigest(d);
        setUserId(uId);
        setContent(c);
        setType(type);
        setMessage_id(mId);
        setTask(tsk);
        setRead(read);
        setDate(date);
    }
    /**
     * 构造方法
     * @param userId 当前用户id
     * @param message push下来的消息
     */
    public PushMessage(String userId, Message message) {
        setDigest(message.getDigest());
        setUserId(userId);
        // A String argument, so this stores the raw JSON text on Message; the parsed body stays
        // null until getPushMessageContent is called.
        setContent(message.getContent());
        setType(message.getType());
        setMessage_id(message.getMessage_id());
        setTask(message.getTask());
        // A newly received message always starts unread (0), and its time is taken from Sync at
        // construction rather than from the pushed Message.
        setRead(0);
        setDate(Sync.getInstance().getDate());
    }
    
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * Task, digest and content are normalised from null to "", so callers never need a null check
     * on these three.
     */
    public String getTask() {
        return super.getTask() == null ? "" : super.getTask();
    }

    public String getDigest() {
        return super.getDigest() == null ? "" : super.getDigest();
    }

    public String getContent() {
        return super.getContent() == null ? "" : super.getContent();
    }

    /**
     * Type and message id are passed through unchanged and may still be null.
     */
    public String getType() {
        return super.getType();
    }

    public String getMessage_id() {
        return super.getMessage_id();
    }
    
    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
    
    /**
     * Replaces the cached parsed body; passing null makes the next getPushMessageContent call
     * parse the raw content again.
     */
    public void setContent(PushMessageContent content) {
        this.content = content;
    }
    
    /**
     * Parses the raw content with fastjson on first use and caches the result. If parsing yields
     * null, the field stays null and parsing is retried on the next call. A later change to the
     * raw content through the inherited setter does not clear this cache.
     */
    public PushMessageContent getPushMessageContent() {
        if(content == null) {
           content = JSON.parseObject(getContent(),PushMessageContent.class);
        }
        return content;
    }

    /**
     * JSON body of a push; fastjson maps the JSON keys onto these property names, and fields
     * without a matching key stay null.
     */
    public static class PushMessageContent {
        public String content;
        public String itemId;
        public String lastTime;
        public String receiverId;
        public String reporterId;
        public String reporterNick;
        public String type;
        
        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public String getItemId() {
            return itemId;
        }
        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
        public String getLastTime() {
            return lastTime;
        }
        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }
        public String getReceiverId() {
            return receiverId;
        }
        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }
        public String getReporterId() {
            return reporterId;
        }
        public void setReporterId(String reporterId) {
            this.reporterId = reporterId;
        }
        public String getReporterNick() {
            return reporterNick;
        }
        public void setReporterNick(String reporterNick) {
            this.reporterNick = reporterNick;
        }
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        
    }
}
