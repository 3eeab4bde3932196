/*
 * Turns incoming push data into a MessageContent and decides where it goes. A message that matches
 * the open conversation is handed to that conversation and tracked without forced display. A
 * message addressed to someone other than the logged-in user is only reported. Anything else is
 * tracked and shown directly. Null data, JSON failures and processing exceptions are reported
 * through ArchiveTracker instead of being thrown.
 */
package com.taobao.fleamarket;

import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.fleamarket.activity.comment.CommentManager;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.MessageSubject;

import android.util.Log;

import java.nio.charset.Charset;

public class ChatService extends TaoBaseService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        MessageContent messageContent = null;
        if (data == null) {
            ArchiveTracker.reportError(this, "null", "accs, push msg is null");
        } else {
            try {
                // A parse failure leaves messageContent null, so nothing happens after the report.
                messageContent = (MessageContent)JSON.parseObject(data, MessageContent.class);
            } catch (Exception e) {
                ArchiveTracker.reportError(this, new String(data, Charset.forName("utf-8")), "accs,json parse to object error");
            }
            if (messageContent != null) {
                try {
                    // If any step in this chain returns null, the exception is caught below and
                    // reported, and the message is not delivered.
                    MessageSubject messageSubject = CommentManager.getInstance().getSession().getTbwMessageContent().getMessageSubject();
                    // All four fields must match the open subject: item id, sender as the peer,
                    // receiver as the logged-in user, and message type.
                    if (messageSubject != null && messageSubject.getItemId() == messageContent.getItemId() && messageContent.getSenderId() == messageSubject.getPeerUserId() && messageContent.getReceiverId() == UserLoginInfo.getInstance().getUserIdByLong() && messageContent.getType() == messageSubject.getType()) {
                        CommentManager.getInstance().getSession().getTbwMessageContent().onMessageContentReceived(messageContent);
                        deliverMessage(messageContent, false);
                    } else if (UserLoginInfo.getInstance().getUserIdByLong() != null && messageContent.getReceiverId() != UserLoginInfo.getInstance().getUserIdByLong()) {
                        ArchiveTracker.reportError(this, new String(data, Charset.forName("utf-8")), "accs,msg not notify");
                    } else {
                        deliverMessage(messageContent, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ArchiveTracker.reportError(this, new String(data, Charset.forName("utf-8")), "accs,msg process got exception\n" + Log.getStackTraceString(e));
                }
            }
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {

    }

    /**
     * Tracking failures are printed and ignored, so display still happens. With showDirectly
     * false, the message is shown only if CommentManager.isEnabled() returns true.
     */
    private void deliverMessage(MessageContent messageContent, boolean showDirectly) {
        try {
            ArchiveTracker.track(this, messageContent.trackParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (showDirectly) {
            CommentManager.showMessage(messageContent);
        } else if (CommentManager.isEnabled()) {
            CommentManager.showMessage(messageContent);
        }
    }
}
