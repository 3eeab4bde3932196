/*
 * Collects a whole response for the client. responseReceived keeps the response and reads the
 * expected length. consumeContent appends each chunk to an in-memory buffer and reports progress.
 * responseCompleted turns the buffer into a byte-array entity on the response. getResult returns
 * the response itself, so it carries an entity only after responseCompleted; done marks either
 * completion or failure.
 */
package com.taobao.android.networking.core;

import com.taobao.android.networking.HttpDownloadProgressHandler;
import com.taobao.android.org.apache.http.HttpResponse;
import com.taobao.android.org.apache.http.nio.protocol.HttpAsyncResponseConsumer;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Buffers the whole body into the response's entity, reporting each piece to the progress
 * handler (when there is one) against the Content-Length (-1 when unknown).
 */
public class ProgressBasicAsyncResponseConsumer implements HttpAsyncResponseConsumer<HttpResponse> {
    private final HttpDownloadProgressHandler progressHandler;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private HttpResponse response;
    /**
     * Stays -1 unless a Content-Length header parses as a number.
     */
    private long expected = -1;
    private Exception exception;
    private boolean done;

    public ProgressBasicAsyncResponseConsumer(HttpDownloadProgressHandler progressHandler) {
        this.progressHandler = progressHandler;
    }

    @Override
    public void responseReceived(HttpResponse response) throws IOException {
        this.response = response;
        Header length = response.getFirstHeader("Content-Length");
        if (length != null) {
            try {
                // Whitespace is trimmed first; a value such as "12a" fails to parse and leaves -1.
                expected = Long.parseLong(length.getValue().trim());
            } catch (NumberFormatException e) {
                expected = -1;
            }
        }
    }

    @Override
    public void consumeContent(ByteBuffer data) throws IOException {
        int n = data.remaining();
        // The bytes are copied out because the caller reuses the array behind the buffer after
        // this returns.
        byte[] bytes = new byte[n];
        data.get(bytes);
        body.write(bytes);
        if (progressHandler != null) {
            // Totals come from the buffer size: chunks of 8192 and then 100 bytes report (8192,
            // 8192, expected) and then (100, 8292, expected).
            progressHandler.progress(n, body.size(), expected);
        }
    }

    @Override
    public void responseCompleted() {
        ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
        // The entity takes the response's Content-Type header when there is one. An empty body
        // still gives a zero-length entity.
        Header type = response.getFirstHeader("Content-Type");
        if (type != null) {
            entity.setContentType(type);
        }
        response.setEntity(entity);
        done = true;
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
