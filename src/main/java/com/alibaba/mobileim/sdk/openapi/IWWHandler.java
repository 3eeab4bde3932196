package com.alibaba.mobileim.sdk.openapi;

/**
 * Receives the IM app's answers that handlerIntent reads.
 */
public interface IWWHandler {

    void onResp(SendMessageResp resp);
}
