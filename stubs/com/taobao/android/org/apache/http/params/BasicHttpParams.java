package com.taobao.android.org.apache.http.params;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public class BasicHttpParams extends org.apache.http.params.BasicHttpParams {
}
