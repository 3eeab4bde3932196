package com.taobao.android.org.apache.http;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public class HttpHost extends org.apache.http.HttpHost {

    public HttpHost(String hostname, int port, String scheme) {
        super(hostname, port, scheme);
    }

    public HttpHost(String hostname, int port) {
        super(hostname, port);
    }

    public HttpHost(String hostname) {
        super(hostname);
    }
}
