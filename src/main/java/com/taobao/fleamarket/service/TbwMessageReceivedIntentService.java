/*
 * Handles each pushed chat message off the main thread. It reads the MessageContent that
 * TbwService put under the "message" extra, logs a receipt event, and checks whether the message
 * belongs to the conversation currently shown. A matching message goes straight to that
 * conversation and raises a notification only while the app is in the background. Any other
 * message is notified when no user is logged in or when the logged-in user is its receiver.
 */
package com.taobao.fleamarket.service;

import android.app.IntentService;
import android.content.Intent;

import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.statistic.TBS;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.MessageSubject;

import java.util.Properties;

public class TbwMessageReceivedIntentService extends IntentService {
    /**
     * IntentService runs onHandleIntent on one worker thread, one intent at a time; the string
     * only names that thread.
     */
    public TbwMessageReceivedIntentService() {
        super("tbw received");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MessageContent messageContent = (MessageContent) IntentUtils.getSerializableExtra(intent,"message");
        if (messageContent == null) return;
        try {
            // The subject describes the conversation currently held by IdleFishTbwMessage. Any
            // exception from this chain is caught below and ends handling with no notification.
            MessageSubject messageSubject = IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent()
                    .getMessageSubject();
            if (messageSubject != null) {
                Properties p = new Properties();
                p.put("platfrom", "lwp");
                p.put("sender_time", messageContent.getClientSendMsgTime());
                p.put("receiver_time", DateUtil.getDateTime());
                p.put("sender_id", messageSubject.getSenderId());
                p.put("receiver_id", messageSubject.getReceiverId());
                TBS.Ext.commitEvent("i10001", p);
                // All four must match for the message to belong to the open conversation: same
                // item, sent by the peer, addressed to the logged-in user, and the same type.
                if (messageSubject.getItemId() == messageContent.getItemId()
                        && messageContent.getSenderId() == messageSubject.getPeerUserId()
                        && messageContent.getReceiverId() == UserLoginInfo.getInstance().getUserIdByLong()
                        && messageContent.getType() == messageSubject.getType()) {
                    IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent()
                            .onMessageContentReceived(messageContent);
                    notifyMessageContentReceived(messageContent, false);
                    // Returning here keeps the message from also reaching the general notification
                    // below.
                    return;
                }
            }
            // When no user is logged in, every message is notified.
            if (UserLoginInfo.getInstance().getUserIdByLong() == null
                    || messageContent.getReceiverId() == UserLoginInfo.getInstance().getUserIdByLong()) {
                notifyMessageContentReceived(messageContent, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyMessageContentReceived(MessageContent messageContent, boolean plural) {
        try {
            Properties tbsProperties = new Properties();
            tbsProperties.put("LWPService", "LWPMessageResponseOK");
            TBS.Ext.commitEvent("i10001", tbsProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true notifies unconditionally; false notifies only while the app runs in the background,
        // because the open conversation has already been handed the message.
        if (plural) {
            IdleFishTbwMessage.notifyMessageContent(messageContent);
        } else {
            if (IdleFishTbwMessage.isBackgroundRunning()) {
                IdleFishTbwMessage.notifyMessageContent(messageContent);
            }
        }
    }
}
