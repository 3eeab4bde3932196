package com.taobao.android.org.apache.http.nio.entity;

public class HttpAsyncContentProducer {
}
