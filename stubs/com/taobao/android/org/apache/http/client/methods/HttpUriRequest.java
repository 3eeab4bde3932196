package com.taobao.android.org.apache.http.client.methods;

import com.taobao.android.org.apache.http.HttpRequest;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public interface HttpUriRequest extends HttpRequest, org.apache.http.client.methods.HttpUriRequest {
}
