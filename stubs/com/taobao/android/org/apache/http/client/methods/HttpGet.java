package com.taobao.android.org.apache.http.client.methods;

import java.net.URI;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public class HttpGet extends org.apache.http.client.methods.HttpGet implements HttpUriRequest {

    public HttpGet() {
    }

    public HttpGet(URI uri) {
        super(uri);
    }

    public HttpGet(String uri) {
        super(uri);
    }
}
