package com.taobao.avplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the live room channel's business messages (the raw JSON text, tagged with the channel
 * code) on to the interactive players that listen for them.
 */
public class DWBizMessageDispatcher {

    /** Hears the business messages of the live rooms. */
    public interface Listener {
        void onMessage(String channelCode, String message);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<Listener>();

    public static void register(Listener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void notify(String channelCode, String message) {
        for (Listener listener : LISTENERS) {
            listener.onMessage(channelCode, message);
        }
    }
}
