package com.taobao.android.networking.core;

import com.taobao.android.org.apache.http.HttpResponse;

import java.nio.ByteBuffer;

/**
 * Takes a response body as it arrives instead of having it buffered.
 */
public interface AsyncResponseConsumerHandler {

    void onDataReceive(HttpResponse response, ByteBuffer[] buffers);

    void onComplete(HttpResponse response);
}
