package com.taobao.android.cipherdb;

/**
 * A failed database call.
 */
public class CipherDBException extends Exception {
    public CipherDBException(String message) {
        super(message);
    }
}
