/*
 * Declares a hook that rewrites SQL text and converts a DBResult into an object.
 */
package com.taobao.android.alivfsdb;

public interface ISQLExtProcessor {
    public String getSQL(String originSQL);
    public Object processResult(DBResult DBResult);
}
