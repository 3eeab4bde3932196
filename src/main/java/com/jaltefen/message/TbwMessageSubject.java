package com.jaltefen.message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.base.BaseReturn;
import com.jaltefen.message.bean.base.StringCallback;
import com.taobao.fleamarket.message.push.bean.UnReadNumResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The user's conversations as a whole: the unread count shown on the badge, marking one read and
 * deleting one. The count goes to the unread receiver: the number of unread messages, or, when
 * there are none but there are unread likes, minus the number of likes (shown as a dot).
 */
public class TbwMessageSubject {

    static final String API_UNREAD = "com.taobao.idle.message.unread.num";
    static final String API_DELETE = "com.taobao.idle.message.session.delete";

    private final TbwMessage mTbwMessage;
    private WeakReference<TbwMessageSubjectUnReadReceiver> wrUnReadReceiver;

    TbwMessageSubject(@NotNull TbwMessage tbwMessage) {
        this.mTbwMessage = tbwMessage;
    }

    public void setUnReadReceiver(TbwMessageSubjectUnReadReceiver receiver) {
        wrUnReadReceiver = receiver == null ? null : new WeakReference<TbwMessageSubjectUnReadReceiver>(receiver);
    }

    private TbwMessageSubjectUnReadReceiver getUnReadReceiver() {
        return wrUnReadReceiver == null ? null : wrUnReadReceiver.get();
    }

    /**
     * Asks the gateway for the unread counts and tells the receiver, on the UI thread.
     */
    public void getUnRead() {
        mTbwMessage.submit(new Runnable() {
            @Override
            public void run() {
                mTbwMessage.syncExecuteMtop(API_UNREAD, "5.0", null, new StringCallback() {
                    @Override
                    public void onResult(String stringResult) {
                        BaseReturn<UnReadNumResponse> result = JSONObject.parseObject(stringResult,
                                new TypeReference<BaseReturn<UnReadNumResponse>>() {
                                }.getType());
                        if (result != null && result.getData() != null) {
                            notifyUnRead(unReadOf(result.getData()));
                        }
                    }
                });
            }
        });
    }

    static int unReadOf(UnReadNumResponse counts) {
        if (counts.getTotalUnreadMsgNum() > 0) {
            return counts.getTotalUnreadMsgNum();
        }
        return counts.getFavorUnreadMsgNum() > 0 ? -counts.getFavorUnreadMsgNum() : 0;
    }

    private void notifyUnRead(final int unRead) {
        mTbwMessage.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TbwMessageSubjectUnReadReceiver receiver = getUnReadReceiver();
                if (receiver != null) {
                    receiver.onMessageSubjectUnReadReceivedChanged(unRead);
                }
            }
        });
    }

    /**
     * The conversation has been read (the gateway marks it when its messages are listed): its
     * counts drop to 0 and the badge is asked again.
     */
    public void clearReadNum(@NotNull MessageSubject subject) {
        subject.setUnreadNumV2(0);
        subject.setUnreadMsgNum(0);
        getUnRead();
    }

    /**
     * Deletes the conversation at the gateway, then refreshes the badge.
     */
    public void deleteMessageSubject(@NotNull final MessageSubject subject) {
        subject.setDelete(true);
        mTbwMessage.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<String, String>();
                data.put("uniqKey", subject.getUniqKey());
                mTbwMessage.syncExecuteMtop(API_DELETE, "3.0", data, new StringCallback() {
                    @Override
                    public void onResult(String msg) {
                        getUnRead();
                    }
                });
            }
        });
    }
}
