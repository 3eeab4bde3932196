package com.taobao.android.notificationcenter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers each posted notification to the receivers added for its name. A post on the main
 * thread is delivered at once; a post from another thread is delivered on the main thread.
 * An observer added with a sender only gets notifications whose body is that sender.
 */
public class NotificationCenter {

    private static final NotificationCenter DEFAULT = new NotificationCenter();

    private final List<Observer> observers = new ArrayList<Observer>();
    private Handler mainHandler;

    public static NotificationCenter defaultCenter() {
        return DEFAULT;
    }

    public static NotificationCenter getInstance() {
        return DEFAULT;
    }

    public static NotificationCenter a() {
        return DEFAULT;
    }

    public Observer addObserver(String name, NotificationReceiver receiver) {
        return addObserver(name, null, ObserverType.STRONG, receiver);
    }

    public Observer addObserver(String name, Object sender, ObserverType type, NotificationReceiver receiver) {
        if (name == null || receiver == null) {
            throw new IllegalArgumentException("name and receiver are required");
        }
        Observer observer = new Observer(this, name, sender, type == null ? ObserverType.STRONG : type, receiver);
        synchronized (observers) {
            observers.add(observer);
        }
        return observer;
    }

    public Observer a(String name, NotificationReceiver receiver) {
        return addObserver(name, receiver);
    }

    public void removeObserver(Observer observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void a(Observer observer) {
        removeObserver(observer);
    }

    public void post(String name) {
        post(new DefaultNotification(name));
    }

    public void post(final Notification notification) {
        if (notification == null || notification.name() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(notification);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(notification);
            }
        });
    }

    public void postNotification(String name) {
        post(name);
    }

    public void postNotification(Notification notification) {
        post(notification);
    }

    public void a(String name) {
        post(name);
    }

    public void a(Notification notification) {
        post(notification);
    }

    private void deliver(Notification notification) {
        List<NotificationReceiver> targets = new ArrayList<NotificationReceiver>();
        synchronized (observers) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                Observer o = observers.get(i);
                NotificationReceiver r = o.receiver();
                if (r == null) {
                    observers.remove(i);
                } else if (o.name.equals(notification.name()) && (o.sender == null || o.sender == notification.body())) {
                    targets.add(0, r);
                }
            }
        }
        for (NotificationReceiver r : targets) {
            r.receive(notification);
        }
    }
}
