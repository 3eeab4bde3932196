package com.taobao.android.cipherdb;

/**
 * An error of the database: a code (0 for none) and its message.
 */
public class CipherDBError {
    public int code;
    public String message;

    public CipherDBError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
