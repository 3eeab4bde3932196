package com.taobao.android.org.apache.http;

public class HttpEntityEnclosingRequest {
}
