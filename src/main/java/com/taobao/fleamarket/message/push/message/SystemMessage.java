/*
 * Builds notifications for system messages. The content is first parsed as a trade payload whose
 * field "a" becomes the text, and the target is the system message scheme. When that yields
 * nothing, the full body is parsed for its title and text, and its "exts" object supplies the deep
 * link. buildUri stores the title and text in instance fields that getTitle and getText return
 * afterward, relying on BaseMessage calling it first.
 */
package com.taobao.fleamarket.message.push.message;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.message.push.util.PushUtils;
import com.taobao.fleamarket.util.StringUtil;

import java.util.Iterator;
import java.util.Set;

/**
 * 类说明：系统消息处理
 */
public class SystemMessage extends BaseMessage {
    /**
     * These fields persist across sends on the same instance. A trade message sets only the text,
     * so the title from an earlier ordinary message remains.
     */
    private CharSequence messageText = null;
    private CharSequence messageTitle = "闲鱼系统消息";

    @Override
    protected CharSequence getTitle(PushMessage message) {
        return messageTitle;
    }

    @Override
    protected CharSequence getText(PushMessage message) {
        return messageText;
    }

    @Override
    protected Uri buildUri(Context context, PushMessage message) {
        TradeMessageContent content = JSON.parseObject(message.getPushMessageContent().getContent(), TradeMessageContent.class);
        Uri uri = null;
        if (null != content) {
            messageText = content.text;
            uri = Uri.parse(PushUtils.getSystemMessageScheme(context));
        } else {// 普通系统消息
            JSONObject jo = JSON.parseObject(message.getBody());
            JSONObject exts = jo.getJSONObject("exts");
            extractTitleAndText(jo);// 消息展示内容和标题解析
            // With no "exts", the URI stays null and no notification is posted, even though the
            // title and text were extracted.
            if (null != exts) {
                // The path is whichever key the key set's iterator yields last. PushUtils builds
                // the query string from exts and that key.
                String key = getLastKey(exts);
                String value = PushUtils.getSchemeParams(exts, key);
                if (!StringUtil.isEmpty(key)) {
                    StringBuilder uriStr = new StringBuilder("fleamarket://");
                    uriStr.append(key);
                    if (!StringUtil.isEmpty(value)) {
                        uriStr.append("?").append(value);
                    }
                    uri = Uri.parse(uriStr.toString());
                } else {
                    // This branch is reached when exts has no keys, because getLastKey then
                    // returns null.
                    uri = Uri.parse(PushUtils.getHomeScheme(context));// 默认home
                }
            }
        }
        return uri;
    }

    /**
     * Walks the whole iterator and keeps the final element. It returns null for an empty object.
     */
    private String getLastKey(JSONObject jsonObject) {
        String key = null;
        Set<String> keys = jsonObject.keySet();
        if (null == keys) return key;
        Iterator<String> its = keys.iterator();
        if (null != its) {
            while (its.hasNext()) {
                key = its.next();
            }
        }

        return key;
    }

    /**
     * 提取展示标题和内容
     */
    private void extractTitleAndText(JSONObject jo) {
        // A missing title or text falls back to the default system-message label.
        messageTitle = jo.getString("title");
        if (null == messageTitle) {
            messageTitle = "闲鱼系统消息";
        }
        messageText = jo.getString("text");
        if (null == messageText) {
            messageText = "闲鱼系统消息";
        }
    }

    public static class TradeMessageContent {
        /**
         * Maps the JSON key "a" onto the text field when the trade content is parsed.
         */
        @JSONField(name = "a")
        public String text;
    }

}
