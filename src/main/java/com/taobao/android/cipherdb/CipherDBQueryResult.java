package com.taobao.android.cipherdb;

import android.database.Cursor;

/**
 * The rows of a query, or its error.
 */
public class CipherDBQueryResult {
    public CipherDBError error;
    public Cursor resultSet;
}
