package com.taobao.fleamarket.message.push.bean;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * A push as the push channel hands it over: its id, the task that sent it and the JSON body,
 * parsed on demand into PushMessageContent.
 */
public class PushMessage {

    /** Extras of a push intent. */
    public static final String KEY_ID = "id";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_BODY = "body";

    private String messageId;
    private String taskId;
    private String body;
    private String userId;
    private PushMessageContent content;

    public PushMessage() {
    }

    public PushMessage(Bundle extras) {
        messageId = extras.getString(KEY_ID);
        taskId = extras.getString(KEY_TASK_ID);
        body = extras.getString(KEY_BODY);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        this.content = null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The body parsed, or null when there is no body or it is not JSON of this shape.
     */
    public PushMessageContent getPushMessageContent() {
        if (content == null && body != null && body.length() > 0) {
            try {
                content = JSON.parseObject(body, PushMessageContent.class);
            } catch (Exception e) {
                content = null;
            }
        }
        return content;
    }

    /**
     * Fields of a push body. type "1" is a comment; newType "CHAT" a chat message; anything else a
     * system message.
     */
    public static class PushMessageContent {
        private String type;
        private String newType;
        private String content;
        private String itemId;
        private String lastTime;
        private String receiverId;
        private String reporterId;
        private String reporterNick;
        private String redirectUrl;
        private String uniqKey;
        public Map<String, String> trackParams;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNewType() {
            return newType;
        }

        public void setNewType(String newType) {
            this.newType = newType;
        }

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

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public String getUniqKey() {
            return uniqKey;
        }

        public void setUniqKey(String uniqKey) {
            this.uniqKey = uniqKey;
        }
    }
}
