/*
 * Builds a GET for a url and runs it as an HttpOperation on the queue the callback names. Its
 * completion handler passes the operation, the request and the body text to a StringEasyCallback.
 * The body is null unless the operation reports that it completed.
 */
package com.taobao.android.networking.easy;

import com.taobao.android.networking.HttpCompletionHandler;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.easy.callback.StringEasyCallback;
import com.taobao.android.org.apache.http.client.methods.HttpGet;
import com.taobao.android.org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends one request and hands its body to a callback: EasyHttp.get(url).executeWith(callback).
 */
public class EasyHttp {
    private final HttpUriRequest request;

    private EasyHttp(HttpUriRequest request) {
        this.request = request;
    }

    public static EasyHttp get(String url) {
        return new EasyHttp(new HttpGet(url));
    }

    public HttpOperation executeWith(final StringEasyCallback callback) {
        HttpOperation operation = new HttpOperation(callback.getCallbackQueue());
        operation.setCompletionHandler(new HttpCompletionHandler() {
            @Override
            public void complete(HttpOperation operation) {
                // When isCompleted is false the callback gets null, not any response text the
                // operation may hold.
                callback.onStringReturn(operation, request, operation.isCompleted() ? operation.getResponseString() : null);
            }
        });
        // The completion handler is set before execute, so it is in place before the operation can
        // finish.
        operation.execute(request);
        return operation;
    }
}
