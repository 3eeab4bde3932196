// Stand-in for the payment SDK: hands messages to the observers registered for them, on the main thread (after an optional
// delay).
package com.alipay.android.app.base.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MsgSubject {
    public interface MsgObserver {
        void onMessage(MspMessage msg);
    }

    private static final MsgSubject INSTANCE = new MsgSubject();
    private final List<MsgObserver> observers = new ArrayList<MsgObserver>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MsgSubject getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(MsgObserver o) {
        if (!observers.contains(o)) {
            observers.add(o);
        }
    }

    public synchronized void removeObserver(MsgObserver o) {
        observers.remove(o);
    }

    public void distributeMessage(MspMessage msg) {
        distributeMessage(msg, 0);
    }

    public void distributeMessage(final MspMessage msg, long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<MsgObserver> copy;
                synchronized (MsgSubject.this) {
                    copy = new ArrayList<MsgObserver>(observers);
                }
                for (MsgObserver o : copy) {
                    o.onMessage(msg);
                }
            }
        }, delayMs);
    }
}
