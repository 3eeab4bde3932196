package com.taobao.android.alivfsdb;

/**
 * A database that could not be opened: the engine's code and message.
 */
public class AliDBException extends Exception {
    public final int code;

    public AliDBException(int code, String message) {
        super(message);
        this.code = code;
    }
}
