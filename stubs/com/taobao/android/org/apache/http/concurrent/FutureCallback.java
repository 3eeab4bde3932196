package com.taobao.android.org.apache.http.concurrent;

/** Hears how an asynchronous HTTP exchange ends. */
public interface FutureCallback<T> {

    void completed(T result);

    void failed(Exception ex);

    void cancelled();
}
