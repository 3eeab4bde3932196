package com.taobao.fleamarket.message.push.bean;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.taobao.android.remoteobject.sync.Sync;

import java.util.Map;

/**
 * A push as the push channel hands it over (its id, the task that sent it and the JSON body): the
 * stored push message, whose body has the newer fields of PushMessageContent.
 */
public class PushMessage extends com.taobao.fleamarket.push.PushMessage {

    /** Extras of a push intent. */
    public static final String KEY_ID = "id";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_BODY = "body";

    private PushMessageContent content;

    /** A fresh push, unread and stamped with Sync's date. */
    public PushMessage() {
        super(null, null, null, null, null, null, 0, Sync.getInstance().getDate());
    }

    public PushMessage(Bundle extras) {
        this();
        setMessage_id(extras.getString(KEY_ID));
        setTask(extras.getString(KEY_TASK_ID));
        setContent(extras.getString(KEY_BODY));
    }

    public String getMessageId() {
        return getMessage_id();
    }

    public String getTaskId() {
        return getTask();
    }

    public String getBody() {
        return getContent();
    }

    public void setBody(String body) {
        setContent(body);
        this.content = null;
    }

    /**
     * The body parsed, or null when there is no body or it is not JSON of this shape.
     */
    @Override
    public PushMessageContent getPushMessageContent() {
        String body = getContent();
        if (content == null && body.length() > 0) {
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
    public static class PushMessageContent extends com.taobao.fleamarket.push.PushMessage.PushMessageContent {
        private String newType;
        private String redirectUrl;
        private String uniqKey;
        public Map<String, String> trackParams;

        public String getNewType() {
            return newType;
        }

        public void setNewType(String newType) {
            this.newType = newType;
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
