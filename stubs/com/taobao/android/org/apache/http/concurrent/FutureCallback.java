package com.taobao.android.org.apache.http.concurrent;

public interface FutureCallback {
}
