package com.taobao.android.org.apache.http.nio.client;

public class HttpAsyncClient {
}
