package android.taobao.push;

import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;

import java.util.List;

/**
 * Told what the push center does: the device registered, subscriptions changed, message contents
 * arrived, a user was bound or unbound. Each returns 0 when handled.
 */
public interface MsgCenterObserver {

    int onRegister(String deviceToken);

    int onSubscribe(String appKey, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> subList);

    int onMessagesContent(String appKey, Message[] list);

    int onUpdateSubscribe(String appKey, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> subList);

    int onBind(String userId);

    int onUnbind(String userId);
}
