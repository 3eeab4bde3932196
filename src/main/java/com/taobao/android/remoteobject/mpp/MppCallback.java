package com.taobao.android.remoteobject.mpp;

/**
 * What a push session reports: each reply, each content of a subscription, and its failures.
 */
public interface MppCallback {

    void dataReceive(MppSession session, MppReturnData data);

    void subTypeReceive(MppSession session, MppReturnContent content);

    void failed(MppSession session, MppError error);
}
