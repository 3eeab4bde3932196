package com.taobao.android.org.apache.http.nio.protocol;

import com.taobao.android.org.apache.http.HttpEntityEnclosingRequest;
import com.taobao.android.org.apache.http.HttpHost;
import com.taobao.android.org.apache.http.HttpRequest;
import com.taobao.android.org.apache.http.nio.entity.HttpAsyncContentProducer;

import java.io.IOException;
import java.io.OutputStream;

/** Produces a fixed request, with its body written by a content producer when it has one. */
public class BasicAsyncRequestProducer implements HttpAsyncRequestProducer {

    private final HttpHost target;
    private final HttpRequest request;
    private final HttpAsyncContentProducer producer;

    protected BasicAsyncRequestProducer(HttpHost target, HttpEntityEnclosingRequest request, HttpAsyncContentProducer producer) {
        this.target = target;
        this.request = request;
        this.producer = producer;
    }

    public BasicAsyncRequestProducer(HttpHost target, HttpRequest request) {
        this.target = target;
        this.request = request;
        this.producer = null;
    }

    @Override
    public HttpHost getTarget() {
        return target;
    }

    @Override
    public HttpRequest generateRequest() {
        return request;
    }

    /**
     * Apache's produceContent writes through a ContentEncoder and IOControl rather than an
     * OutputStream.
     */
    @Override
    public void produceContent(OutputStream out) throws IOException {
        if (producer != null) {
            producer.writeTo(out);
        } else if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
            ((HttpEntityEnclosingRequest) request).getEntity().writeTo(out);
        }
    }

    @Override
    public void close() throws IOException {
        if (producer != null) {
            producer.close();
        }
    }
}
