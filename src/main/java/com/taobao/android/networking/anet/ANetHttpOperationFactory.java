/*
 * Each call creates a fresh ANetHttpOperation that delivers its callbacks on the given queue.
 */
package com.taobao.android.networking.anet;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.HttpOperationFactory;

public class ANetHttpOperationFactory extends HttpOperationFactory {


    @Override
    public HttpOperation createHttpOperation(Queue callbackQueue) {
        return new ANetHttpOperation(callbackQueue);
    }

}
