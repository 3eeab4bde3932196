/*
 * Handles a push from the "agoo" source. It reports a statistics event, then hands the text to
 * CommentHelper, either with the redirect URL or with the item's details. buildUri always returns
 * null, so BaseMessage.send never posts a notification of its own for these messages, and getTitle
 * and getText are never called from there.
 */
package com.taobao.fleamarket.message.push.message;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.activity.comment.CommentHelper;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.message.push.util.PushUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TimeUtil;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class AgooMessage extends BaseMessage {

    @Override
    protected CharSequence getTitle(PushMessage message) {
        return null;
    }

    @Override
    protected CharSequence getText(PushMessage message) {
        return null;
    }

    @Override
    protected Uri buildUri(Context context, PushMessage message) {
        Uri mUri;
        // The raw content is the default text. If it parses as JSON with a non-blank "desc", that
        // value is used instead. Any exception inside the try, including a parse failure, keeps
        // the raw content and also skips the statistics event.
        String content = message.getPushMessageContent().getContent();
        try {
            JSONObject job = JSON.parseObject(content);
            if (job.containsKey("desc") && StringUtil.isNotBlank(job.getString("desc"))) {
                content = job.getString("desc");
            }
            Properties props = new Properties();
            props.put("platfrom", "agoo");//platform  push的上游平台
            props.put("sender_time", TimeUtil.formatTime(message.getPushMessageContent().getLastTime()));//sender_time 给用户推送时间
            props.put("receiver_time", TimeUtil.currentTime());//receiver_time 用户收到的push时
            props.put("sender_id", message.getPushMessageContent().getReporterId());//发送者userId
            props.put("receiver_id", message.getPushMessageContent().getReceiverId());//接收者userId
            // The event carries the platform, the send and receive times, and the sender and
            // receiver ids.
            TBS.d.a("i10001", props);
        } catch (Exception e) {
            LogUtil.error("Fleamarket", "json parse error", e);
        }
        // The same tracking bundle, built from the message id and task id, goes to whichever
        // CommentHelper call runs below.
        Bundle buryBundle = PushUtils.buildBuryBundle(message.getMessageId(), message.getTaskId());
        // A non-blank redirect URL takes precedence. Otherwise the item id and unique key identify
        // the item detail target.
        if (!StringUtil.isBlank(message.getPushMessageContent().getRedirectUrl())) {//跳转到跳转页面
            // Only the debug configuration prefixes the text with a source label. Release builds
            // pass the content unchanged.
            if (EnvConfig.config.getDebug()) {//debug环境下，需要提示推送来源
                CommentHelper.sendComment(message.getPushMessageContent().getReporterNick(), "来自闲鱼:" + content, message.getPushMessageContent().getRedirectUrl(), buryBundle);
            } else {
                CommentHelper.sendComment(message.getPushMessageContent().getReporterNick(), content, message.getPushMessageContent().getRedirectUrl(), buryBundle);
            }
        } else {//点击跳转到宝贝详情
            if (EnvConfig.config.getDebug()) {//debug环境下，需要提示来自agoo的推送
                CommentHelper.sendItemComment(message.getPushMessageContent().getReporterNick(), message.getPushMessageContent().getReporterId(), message.getPushMessageContent().getItemId(), message.getPushMessageContent().getUniqKey(), "来自agoo:" + content, buryBundle);
            } else {
                CommentHelper.sendItemComment(message.getPushMessageContent().getReporterNick(), message.getPushMessageContent().getReporterId(), message.getPushMessageContent().getItemId(), message.getPushMessageContent().getUniqKey(), content, buryBundle);
            }
        }
        // Returning null tells BaseMessage.send to skip getTitle, getText and the notifier.
        mUri = null;


        return mUri;
    }
}
