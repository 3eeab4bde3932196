package com.taobao.android.org.apache.http.nio.protocol;

import com.taobao.android.org.apache.http.HttpResponse;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/** Reads an answer: its head, then its body in pieces, and gives the result. */
public interface HttpAsyncResponseConsumer<T> extends Closeable {

    void responseReceived(HttpResponse response) throws IOException;

    void consumeContent(ByteBuffer data) throws IOException;

    void responseCompleted();

    void failed(Exception ex);

    T getResult();

    Exception getException();

    boolean isDone();
}
