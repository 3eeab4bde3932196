/*
 * Handles chat pushes by showing the notification itself through IdleFishTbwMessage and returning
 * a null URI, so BaseMessage.send never posts one. Title and content are therefore unused and
 * return null. Before notifying, it extracts the display text and commits a receipt statistics
 * event.
 */
package com.taobao.fleamarket.message.push.type;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.message.push.util.PushUtils;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class ChatMessage extends BaseMessage {

    @Override
    protected CharSequence messageTitle(PushMessage msg) {
        return null;
    }

    @Override
    protected CharSequence messageContent(PushMessage msg) {
        return null;
    }

    @Override
    protected Uri messageData(Context mContext, PushMessage msg) {
        // Starts as the raw content and is replaced by the JSON desc only when that key is present
        // and non-blank. On any parse failure it stays raw.
        String content = msg.getPushMessageContent().getContent();
        try {
            JSONObject objJson = JSON.parseObject(content);
            if (objJson.containsKey("desc") && StringUtil.isNotBlank(objJson.getString("desc"))) {
                content = objJson.getString("desc");
            }
            // Properties extends Hashtable, so a null value from any getter throws here. The
            // exception is caught below, so the event is skipped but any desc replacement already
            // done is kept.
            Properties prop = new Properties();
            prop.put("platfrom", "agoo");
            prop.put("sender_time", DateUtil.formatStringToLong(msg.getPushMessageContent().getLastTime()));
            prop.put("receiver_time", DateUtil.getDateTime());
            prop.put("sender_id", msg.getPushMessageContent().getReporterId());
            prop.put("receiver_id", msg.getPushMessageContent().getReceiverId());
            TBS.Ext.commitEvent("i10001", prop);
        } catch (Exception ignore) {
            Log.i("Fleamarket", "json parse error", ignore);
        }
        // A non-blank redirect URL takes precedence and opens that URL. Otherwise the chat is
        // addressed by reporter id, item id and unique key. In the debug environment each branch
        // prefixes the text with a source label.
        Bundle buryBundle = PushUtils.buildBuryBundle(msg.getMessageId(), msg.getTaskId());
        if (!StringUtil.isBlank(msg.getPushMessageContent().getRedirectUrl())) {
            if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                IdleFishTbwMessage.notifyMessageRedirectUrl(msg.getPushMessageContent().getReporterNick(), "来自闲鱼:" + content, msg.getPushMessageContent().getRedirectUrl(), buryBundle);
            } else {
                IdleFishTbwMessage.notifyMessageRedirectUrl(msg.getPushMessageContent().getReporterNick(), content, msg.getPushMessageContent().getRedirectUrl(), buryBundle);
            }
        } else {
            if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                IdleFishTbwMessage.notifyChatMessage(msg.getPushMessageContent().getReporterNick(), msg.getPushMessageContent().getReporterId(), msg.getPushMessageContent().getItemId(), msg.getPushMessageContent().getUniqKey(), "来自agoo:" + content, buryBundle);
            } else {
                IdleFishTbwMessage.notifyChatMessage(msg.getPushMessageContent().getReporterNick(), msg.getPushMessageContent().getReporterId(), msg.getPushMessageContent().getItemId(), msg.getPushMessageContent().getUniqKey(), content, buryBundle);
            }
        }
        // Always null, so the base class does not send a second notification.
        return null;
    }
}
