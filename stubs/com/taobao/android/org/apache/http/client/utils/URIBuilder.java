package com.taobao.android.org.apache.http.client.utils;

import java.net.URI;
import java.net.URISyntaxException;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public class URIBuilder extends org.apache.http.client.utils.URIBuilder {

    public URIBuilder() {
    }

    public URIBuilder(String uri) throws URISyntaxException {
        super(uri);
    }

    public URIBuilder(URI uri) {
        super(uri);
    }

    @Override
    public URIBuilder addParameter(String param, String value) {
        super.addParameter(param, value);
        return this;
    }
}
