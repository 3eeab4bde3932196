package org.android.agoo.control;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the status of each push message shown in the notification bar (updateNotifyMsg). */
public class AgooFactory {

    private static final Map<String, String> STATUS = new ConcurrentHashMap<String, String>();

    private Context context;
    private NotifManager notifManager;

    public void init(Context context, NotifManager notifManager, Object messageService) {
        this.context = context;
        this.notifManager = notifManager;
    }

    public void updateNotifyMsg(String messageId, String status) {
        if (messageId != null && status != null) {
            STATUS.put(messageId, status);
        }
    }

    public static String getNotifyMsgStatus(String messageId) {
        return messageId == null ? null : STATUS.get(messageId);
    }
}
