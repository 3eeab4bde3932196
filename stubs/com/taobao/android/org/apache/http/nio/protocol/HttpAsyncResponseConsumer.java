package com.taobao.android.org.apache.http.nio.protocol;

public class HttpAsyncResponseConsumer {
}
