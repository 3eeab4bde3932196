/*
 * Parses incoming push data as a JSON string and wraps it in a PushMessage stamped with the
 * current user id. It tracks the message, then passes it to PushMessageDispatcher. A failure at
 * either the parse stage or the processing stage is reported to ArchiveTracker and stops
 * processing.
 */
package com.taobao.fleamarket;

import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.message.push.PushMessageDispatcher;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.util.LogUtil;

import java.nio.charset.Charset;

public class PushService extends TaoBaseService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        String pushMessageContent = null;
        if (data == null) {
            ArchiveTracker.reportError(this, "null", "accs, push msg is null");
        } else {
            try {
                // Parsing as String means the payload must be a JSON string value. On failure the
                // error is logged and reported, and pushMessageContent stays null.
                pushMessageContent = (String) JSON.parseObject(data, String.class);
            } catch (Throwable e) {
                LogUtil.e("PushService", "accs,json parse to object error", e);
                ArchiveTracker.reportError(this, new String(data, Charset.forName("utf-8")), "accs,json parse to object error");
            }
            if (pushMessageContent != null) {
                PushMessage pushMessage = new PushMessage();
                pushMessage.setBody(pushMessageContent);
                try {
                    // Any throwable from the user lookup, tracking or dispatch is reported as not
                    // notified. Tracking runs before dispatch, so a tracking failure also prevents
                    // dispatch.
                    pushMessage.setUserId(UserLoginInfo.getInstance().getUserId());
                    LogUtil.i("PushService", "" + pushMessageContent);
                    ArchiveTracker.track(this, pushMessage.getPushMessageContent().trackParams);
                    PushMessageDispatcher.getInstance().dispatchMessage(getBaseContext(), pushMessage);
                } catch (Throwable e) {
                    ArchiveTracker.reportError(this, new String(data, Charset.forName("utf-8")), "accs,msg not notify");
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
}
