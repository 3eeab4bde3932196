/*
 * Wraps a query's cursor so that closing it also notifies the registered listeners. A listener
 * added after close is never called.
 */
package com.taobao.android.alivfsdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a query; closing it tells its listeners (which give its connection back).
 */
public class DBResultSet {
    private final Cursor cursor;
    private final List<IResultSetCloseListener> listeners = new ArrayList<IResultSetCloseListener>();
    private boolean closed;

    public DBResultSet(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public synchronized void addCloseListener(IResultSetCloseListener listener) {
        listeners.add(listener);
    }

    public void close() {
        List<IResultSetCloseListener> toTell;
        synchronized (this) {
            if (closed) {
                return;
            }
            // Set under the lock so that a second or concurrent close returns early. The copy lets
            // listeners run outside the lock without the list changing under them.
            closed = true;
            toTell = new ArrayList<IResultSetCloseListener>(listeners);
        }
        if (cursor != null) {
            cursor.close();
        }
        for (IResultSetCloseListener listener : toTell) {
            listener.onResultSetClose();
        }
    }
}
