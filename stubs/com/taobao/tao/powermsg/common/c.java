package com.taobao.tao.powermsg.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Live-room message channels, relayed on this device: a(..) subscribes and b(..) leaves a
 * channel (answering 1000), a(bizType, dispatcher) sets who receives, and send(..) hands a
 * message to the receivers of its business type when its channel (g) is subscribed.
 */
public final class c {

    public static final int SUCCESS = 1000;
    public static final int FAILED = 2000;

    private static final Map<Integer, IPowerMsgDispatcher> DISPATCHERS = new ConcurrentHashMap<Integer, IPowerMsgDispatcher>();
    private static final Set<String> SUBSCRIBED = new CopyOnWriteArraySet<String>();

    private c() {
    }

    public static void a(int bizType, IPowerMsgDispatcher dispatcher) {
        if (dispatcher == null) {
            DISPATCHERS.remove(bizType);
        } else {
            DISPATCHERS.put(bizType, dispatcher);
        }
    }

    /** Subscribes to channel. */
    public static void a(int bizType, String channel, String userId, IPowerMsgCallback callback) {
        boolean ok = channel != null && channel.length() > 0;
        if (ok) {
            SUBSCRIBED.add(bizType + "/" + channel);
        }
        answer(callback, ok);
    }

    /** Leaves channel. */
    public static void b(int bizType, String channel, String userId, IPowerMsgCallback callback) {
        boolean ok = channel != null && SUBSCRIBED.remove(bizType + "/" + channel);
        answer(callback, ok);
    }

    private static void answer(IPowerMsgCallback callback, boolean ok) {
        if (callback != null) {
            callback.onResult(ok ? SUCCESS : FAILED, new HashMap<String, Object>());
        }
    }

    /** Relays message; false when nobody subscribed to its channel or receives its type. */
    public static boolean send(int bizType, b message) {
        IPowerMsgDispatcher d = DISPATCHERS.get(bizType);
        if (d == null || message == null || !SUBSCRIBED.contains(bizType + "/" + message.g)) {
            return false;
        }
        d.onDispatch(message);
        return true;
    }
}
