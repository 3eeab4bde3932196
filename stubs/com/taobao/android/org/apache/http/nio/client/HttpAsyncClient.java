package com.taobao.android.org.apache.http.nio.client;

import com.taobao.android.org.apache.http.concurrent.FutureCallback;
import com.taobao.android.org.apache.http.nio.protocol.HttpAsyncRequestProducer;
import com.taobao.android.org.apache.http.nio.protocol.HttpAsyncResponseConsumer;

import java.util.concurrent.Future;

/** Runs an HTTP exchange asynchronously: the producer gives the request, the consumer reads the answer. */
public interface HttpAsyncClient {

    <T> Future<T> execute(HttpAsyncRequestProducer requestProducer, HttpAsyncResponseConsumer<T> responseConsumer,
            FutureCallback<T> callback);
}
