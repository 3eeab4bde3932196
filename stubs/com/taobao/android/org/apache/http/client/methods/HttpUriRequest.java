package com.taobao.android.org.apache.http.client.methods;

public class HttpUriRequest {
}
