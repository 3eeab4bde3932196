/*
 * Delivers a ResponseParameter from any thread to callBack on the Android main thread: sendMsg
 * wraps it in a Message, and the main-looper Handler unwraps and dispatches it.
 */
package com.taobao.fleamarket.datamanage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.fleamarket.bean.ResponseParameter;

public abstract class CallBack {
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            callBack((ResponseParameter) msg.obj);
        }

    };

    public void sendMsg(ResponseParameter responseParameter) {
        Message msg = new Message();
        msg.obj = responseParameter;
        handler.sendMessage(msg);
    }

    public abstract void callBack(ResponseParameter responseParameter);
}
