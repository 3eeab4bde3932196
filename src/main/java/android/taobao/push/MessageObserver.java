package android.taobao.push;

import android.taobao.agoo.client.DO.Message;

/**
 * Told the messages that arrive for an app key; returns 0 when handled.
 */
public interface MessageObserver {
    int onMessages(String appKey, Message[] list);
}
