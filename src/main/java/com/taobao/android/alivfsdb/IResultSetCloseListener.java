package com.taobao.android.alivfsdb;

/**
 * Told when a result set is closed.
 */
public interface IResultSetCloseListener {

    void onResultSetClose();
}
