package com.taobao.tao.powermsg.common;

/** Receives the messages of the live-room channels that the app subscribed to. */
public interface IPowerMsgDispatcher {

    void onDispatch(b message);

    void onError(int code, Object param);
}
