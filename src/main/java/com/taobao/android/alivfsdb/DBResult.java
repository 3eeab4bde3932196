package com.taobao.android.alivfsdb;

/**
 * The outcome of a task: its error (null when it succeeded) and, for a query, its rows.
 */
public class DBResult {
    public DBError error;
    public DBResultSet resultSet;
    public Object extResult;

    public DBResult(DBError error) {
        this.error = error;
    }

    public DBResult(DBError error, DBResultSet resultSet) {
        this.error = error;
        this.resultSet = resultSet;
    }
}
