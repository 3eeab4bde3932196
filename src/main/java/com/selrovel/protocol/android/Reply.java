package com.selrovel.protocol.android;

/**
 * Receives the answer to a request.
 */
public interface Reply<T> {
    void on(T response);
}
