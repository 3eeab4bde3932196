package com.taobao.android.org.apache.http.nio.entity;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/** Writes a request body. */
public interface HttpAsyncContentProducer extends Closeable {

    /**
     * Apache's produceContent writes to a ContentEncoder instead.
     */
    void writeTo(OutputStream out) throws IOException;

    boolean isRepeatable();
}
