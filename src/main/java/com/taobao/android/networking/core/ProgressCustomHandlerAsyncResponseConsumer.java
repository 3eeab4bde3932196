/*
 * Streams a response body to an AsyncResponseConsumerHandler instead of keeping it. Each chunk is
 * copied into its own buffer and passed to onDataReceive with the response, and progress is
 * reported with a running total. onComplete fires when the body ends. getResult gives the response
 * with no body entity. failed only records the exception, and the handler hears nothing of it.
 */
package com.taobao.android.networking.core;

import com.taobao.android.networking.HttpDownloadProgressHandler;
import com.taobao.android.org.apache.http.HttpResponse;
import com.taobao.android.org.apache.http.nio.protocol.HttpAsyncResponseConsumer;

import org.apache.http.Header;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hands each piece of the body to a handler instead of buffering it; the result is the response
 * without an entity.
 */
public class ProgressCustomHandlerAsyncResponseConsumer implements HttpAsyncResponseConsumer<HttpResponse> {
    private final HttpDownloadProgressHandler progressHandler;
    private final AsyncResponseConsumerHandler handler;
    private HttpResponse response;
    /**
     * A running byte count is needed because no bytes are kept to measure.
     */
    private long received;
    private long expected = -1;
    private Exception exception;
    private boolean done;

    public ProgressCustomHandlerAsyncResponseConsumer(HttpDownloadProgressHandler progressHandler,
                                                      AsyncResponseConsumerHandler handler) {
        this.progressHandler = progressHandler;
        this.handler = handler;
    }

    @Override
    public void responseReceived(HttpResponse response) throws IOException {
        this.response = response;
        Header length = response.getFirstHeader("Content-Length");
        if (length != null) {
            try {
                expected = Long.parseLong(length.getValue().trim());
            } catch (NumberFormatException e) {
                expected = -1;
            }
        }
    }

    @Override
    public void consumeContent(ByteBuffer data) throws IOException {
        int n = data.remaining();
        // The copy gives the handler a buffer that stays valid after the caller reuses its array.
        // flip readies the copy to be read from 0 to n.
        ByteBuffer copy = ByteBuffer.allocate(n);
        copy.put(data);
        copy.flip();
        received += n;
        // The handler is called before progress is reported, and a null handler throws a
        // NullPointerException here.
        handler.onDataReceive(response, new ByteBuffer[]{copy});
        if (progressHandler != null) {
            progressHandler.progress(n, received, expected);
        }
    }

    @Override
    public void responseCompleted() {
        // done is set before onComplete, so isDone is already true while the handler runs.
        done = true;
        handler.onComplete(response);
    }

    @Override
    public void failed(Exception ex) {
        exception = ex;
        done = true;
    }

    @Override
    public HttpResponse getResult() {
        return response;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void close() {
    }
}
