package com.jaltefen.message;

import com.jaltefen.message.bean.base.StringCallback;

import java.util.concurrent.Callable;

/**
 * What the message module needs from the app: threads and the gateway.
 */
public interface TbwMessageAdapter {

    void runOnUiThread(Runnable runnable);

    void submit(Runnable runnable);

    void submit(Callable callable);

    /**
     * Calls the gateway api and hands its JSON answer to callback.
     */
    void syncExecuteMtop(String apiName, String apiVersion, Object data, StringCallback callback);
}
