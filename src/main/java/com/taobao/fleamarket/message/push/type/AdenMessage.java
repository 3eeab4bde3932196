/*
 * Turns a push into a system notification. messageData picks one of two payload shapes and, as a
 * side effect, fills the title and text fields that messageTitle and messageContent return later.
 * This relies on BaseMessage.send calling messageData first. If the content parses into
 * TradeMessageContent, its desc becomes the text and the target is the system message scheme.
 * Otherwise the body JSON supplies the title, the text and an exts object whose last key names the
 * target page.
 */
package com.taobao.fleamarket.message.push.type;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.message.push.util.PushUtils;
import com.taobao.fleamarket.util.StringUtil;

import java.util.Iterator;
import java.util.Set;

public class AdenMessage extends BaseMessage {

    /**
     * Both fields are instance state overwritten on each messageData call. The trade branch sets
     * only the text, so the title keeps whatever an earlier call on this instance left.
     */
    private CharSequence contentText = null;
    private CharSequence contentTitle = "闲鱼系统消息";

    @Override
    protected CharSequence messageTitle(PushMessage msg) {
        return contentTitle;
    }

    @Override
    protected CharSequence messageContent(PushMessage msg) {
        return contentText;
    }

    @Override
    protected Uri messageData(Context mContext, PushMessage msg) {
        Uri uri = null;
        TradeMessageContent mTradeMessageContent = JSON.parseObject(msg.getPushMessageContent().getContent(), TradeMessageContent.class);
        if (mTradeMessageContent != null) {
            contentText = mTradeMessageContent.desc;
            uri = Uri.parse(PushUtils.getSystemMessageScheme(mContext));
        } else {
            JSONObject mJSONObject = JSON.parseObject(msg.getBody());
            JSONObject exts = mJSONObject.getJSONObject("exts");
            // This runs before the exts check, so title and text are refreshed even when exts is
            // absent. In that case the method returns null and send skips the notification.
            parseTitleAndContent(mJSONObject);
            if (exts != null) {
                String key = parseKey(exts);
                String parame = PushUtils.getSchemeParams(exts, key);
                //adenkey的为空的null的时候默认为首页
                if (!StringUtil.isEmptyOrNullStr(key)) {
                    String scheme = "fleamarket://" + key;
                    if (!StringUtil.isEmptyOrNullStr(parame)) {
                        scheme = scheme + "?" + parame;
                    }
                    uri = Uri.parse(scheme);
                } else {
                    uri = Uri.parse(PushUtils.getHomeScheme(mContext));
                }
            }
        }
        return uri;
    }

    /**
     * Walks every key and keeps the last one seen, so exts {"item": ...} yields "item". An empty
     * exts yields null, which selects the home scheme.
     */
    private String parseKey(JSONObject jsonObject) {
        String key = null;
        Set<String> keys = jsonObject.keySet();
        if (keys == null) return null;
        Iterator<String> it = keys.iterator();
        if (it != null) {
            while (it.hasNext()) {
                key = it.next();
            }
        }
        return key;
    }

    private void parseTitleAndContent(JSONObject jsonObject) {
        contentTitle = jsonObject.getString("title");
        if (contentTitle == null) {
            contentTitle = "闲鱼系统消息";
        }
        contentText = jsonObject.getString("text");
        if (contentText == null) {
            contentText = "闲鱼系统消息";
        }
    }

    /**
     * 订单消息内容类
     *
     */
    public static class TradeMessageContent {
        public String desc;
        public String orderId;
    }

}
