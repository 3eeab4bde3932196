package com.taobao.taolive.utils;

import android.os.Message;

/**
 * Receives the messages of a {@link HandlerProxy}.
 */
public interface IHandler {
    void handleMessage(Message msg);
}
