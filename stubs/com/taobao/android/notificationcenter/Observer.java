package com.taobao.android.notificationcenter;

import java.lang.ref.WeakReference;

/** One registration of a receiver for a notification name; removeSelf ends it. */
public class Observer {

    final String name;
    final Object sender;
    private final NotificationCenter center;
    private final NotificationReceiver strong;
    private final WeakReference<NotificationReceiver> weak;

    Observer(NotificationCenter center, String name, Object sender, ObserverType type, NotificationReceiver receiver) {
        this.center = center;
        this.name = name;
        this.sender = sender;
        if (type == ObserverType.AUTO_RELEASE) {
            this.strong = null;
            this.weak = new WeakReference<NotificationReceiver>(receiver);
        } else {
            this.strong = receiver;
            this.weak = null;
        }
    }

    public String name() {
        return name;
    }

    NotificationReceiver receiver() {
        return strong != null ? strong : weak.get();
    }

    public void removeSelf() {
        center.removeObserver(this);
    }
}
