package com.taobao.android.alivfsdb;

/**
 * Why a statement failed: a code and a message.
 */
public class DBError {
    public final int code;
    public final String message;

    public DBError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
