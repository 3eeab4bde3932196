package com.taobao.android.cipherdb;

/**
 * The outcome of a statement that changes data: its error, or none.
 */
public class CipherDBUpdateResult {
    public CipherDBError error;
}
