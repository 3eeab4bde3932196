package com.taobao.android.org.apache.http;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public interface HttpEntity extends org.apache.http.HttpEntity {
}
