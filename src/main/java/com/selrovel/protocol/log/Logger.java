package com.selrovel.protocol.log;

/**
 * Log sink of the protocol. The overloads with params format the message with String.format.
 */
public interface Logger {

    void d(String message);

    void d(String format, Object... params);

    void i(String message);

    void i(String format, Object... params);

    void w(String message);

    void w(String format, Object... params);

    void e(String message);

    void e(String message, Throwable e);
}
