package com.taobao.android.org.apache.http.client.utils;

import com.taobao.android.org.apache.http.HttpHost;

import java.net.URI;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public final class URIUtils {

    private URIUtils() {
    }

    public static HttpHost extractHost(URI uri) {
        org.apache.http.HttpHost h = org.apache.http.client.utils.URIUtils.extractHost(uri);
        return h == null ? null : new HttpHost(h.getHostName(), h.getPort(), h.getSchemeName());
    }
}
