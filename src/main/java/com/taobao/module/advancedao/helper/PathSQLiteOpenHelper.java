/*
 * Opens one SQLite database per helper and runs the subclass's onCreate or onUpgrade when the
 * stored version differs from the constructor's. getWritableDatabase keeps the open handle and
 * returns it until close drops it; the next call then opens the file again.
 */
package com.taobao.module.advancedao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens a database like SQLiteOpenHelper, but a name that is a path is taken as the file itself
 * rather than as a name in the app's database folder.
 */
public abstract class PathSQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    private SQLiteDatabase database;

    public PathSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    File getDatabasePath(String name) {
        // Any separator makes the name a full path: "/data/x/app.db" is used as is, while "app.db"
        // goes to the app's database folder.
        return name.indexOf(File.separatorChar) >= 0 ? new File(name) : context.getDatabasePath(name);
    }

    /** Opens (creating or upgrading) the database once and keeps it open until close. */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = getDatabasePath(name);
        // The folder is made before opening, since SQLite cannot create a file in a folder that
        // does not exist.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, factory);
        int current = db.getVersion();
        if (current != version) {
            db.beginTransaction();
            try {
                // A stored version of 0 means a new file; any other differing number, higher or
                // lower, goes to onUpgrade.
                if (current == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, current, version);
                }
                // The version is set inside the transaction, so if onCreate or onUpgrade throws,
                // the changes and the version roll back together and the next open tries again.
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        database = db;
        return db;
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
