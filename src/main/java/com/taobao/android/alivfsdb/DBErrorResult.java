package com.taobao.android.alivfsdb;

/**
 * The outcome of an extension task as its callback gets it.
 */
public class DBErrorResult extends DBResult {

    public DBErrorResult(DBError error) {
        super(error);
    }
}
