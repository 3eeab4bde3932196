package com.taobao.android.org.apache.http;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public interface HttpResponse extends org.apache.http.HttpResponse {
}
