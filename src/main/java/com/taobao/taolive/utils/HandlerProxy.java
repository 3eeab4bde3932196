package com.taobao.taolive.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that hands its messages on to an {@link IHandler}, held weakly so that
 * pending messages don't keep the receiver alive.
 */
public class HandlerProxy extends Handler {

    private final WeakReference<IHandler> target;

    public HandlerProxy(IHandler handler) {
        super(Looper.getMainLooper());
        target = new WeakReference<IHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = target.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
