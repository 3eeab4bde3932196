/*
 * Creates every table through the subclass's createAllTables, with ifNotExists false, when
 * onCreate runs, and logs the schema version the helper was built with.
 */
package com.taobao.module.advancedao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class OpenHelper extends PathSQLiteOpenHelper {

    /**
     * Kept only for the log message in onCreate.
     */
    private int schemaVersion;

    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int SCHEMA_VERSION) {
        super(context, name, factory, SCHEMA_VERSION);
        schemaVersion = SCHEMA_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("greenDAO", "Creating tables for schema version " + schemaVersion);
        createAllTables(db, false);
    }

    public abstract void createAllTables(SQLiteDatabase db, boolean ifNotExists);

}
