/*
 * Each call builds a new HttpOperation that will deliver its callbacks on the queue it is given.
 */
package com.taobao.android.networking.asyncclient;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.HttpOperationFactory;

/**
 * Makes operations carried by the shared asynchronous HTTP client.
 */
public class AsyncClientHttpOperationFactory extends HttpOperationFactory {

    @Override
    public HttpOperation createHttpOperation(Queue callbackQueue) {
        return new HttpOperation(callbackQueue);
    }
}
