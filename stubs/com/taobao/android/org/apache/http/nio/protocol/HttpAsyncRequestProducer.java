package com.taobao.android.org.apache.http.nio.protocol;

import com.taobao.android.org.apache.http.HttpHost;
import com.taobao.android.org.apache.http.HttpRequest;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/** Gives the target and the request of an exchange and writes its body. */
public interface HttpAsyncRequestProducer extends Closeable {

    HttpHost getTarget();

    HttpRequest generateRequest();

    void produceContent(OutputStream out) throws IOException;
}
