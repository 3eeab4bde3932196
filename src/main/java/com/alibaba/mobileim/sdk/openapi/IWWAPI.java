package com.alibaba.mobileim.sdk.openapi;

import android.content.Intent;

/**
 * Talks to the IM app: sends it requests and reads its answers.
 */
public interface IWWAPI {

    /** 0 sent, -1 IM app missing or not signed as expected, -2 bad arguments, -3 not delivered. */
    int sendReq(BaseReq req);

    boolean handlerIntent(Intent intent, IWWHandler handler);

    boolean isWWAppInstalled();

    boolean isWWAppSupportAPI();

    boolean registerApp(String appId);

    void unregisterApp(String appId);

    int getWWAppSupportAPI();

    boolean openWWApp();

    /** The result codes of sendReq. */
    interface ErroCode {
    }
}
