package com.taobao.android.networking.easy.callback;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.org.apache.http.HttpRequest;

/**
 * Gets the body of a request as a string (null when the request failed or was canceled), on the
 * callback queue (the main queue unless overridden).
 */
public abstract class StringEasyCallback {

    public abstract void onStringReturn(HttpOperation httpOperation, HttpRequest httpRequest, String body);

    public Queue getCallbackQueue() {
        return DispatchUtil.getMainQueue();
    }
}
