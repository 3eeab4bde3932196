package com.taobao.android.cipherdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the native encrypted database engine: the same calls over the platform's SQLite,
 * without encryption (the password is not used). Errors come back as results, code -1 for a
 * failed statement and -8 when the file's version is newer than the one asked for.
 */
public class CipherDB {
    private final String path;
    private final int version;
    private SQLiteDatabase db;
    private CipherDBError error;

    public CipherDB(String path, int version) {
        this.path = path;
        this.version = version;
    }

    public CipherDB(String path, int version, String password) {
        this(path, version);
    }

    /** Opens the file (made if missing) and runs the upgrade when its version is older. */
    public CipherDBError initialize(int flags, ICipherDBUpgradeCallback callback) {
        try {
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            int old = db.getVersion();
            if (old > version) {
                error = new CipherDBError(-8, "database version " + old + " is newer than " + version);
                return error;
            }
            if (old < version) {
                if (callback != null) {
                    callback.onUpgrade(this, old, version);
                }
                db.setVersion(version);
            }
            return null;
        } catch (RuntimeException e) {
            error = new CipherDBError(-1, String.valueOf(e.getMessage()));
            return error;
        }
    }

    public CipherDBError getError() {
        return error;
    }

    public CipherDBQueryResult query(String sql) {
        return query(sql, null);
    }

    public CipherDBQueryResult query(String sql, Object[] args) {
        CipherDBQueryResult result = new CipherDBQueryResult();
        try {
            Cursor cursor = db.rawQuery(sql, toStrings(args));
            result.resultSet = cursor;
        } catch (RuntimeException e) {
            result.error = new CipherDBError(-1, String.valueOf(e.getMessage()));
        }
        return result;
    }

    public CipherDBUpdateResult update(String sql) {
        return update(sql, null);
    }

    public CipherDBUpdateResult update(String sql, Object[] args) {
        CipherDBUpdateResult result = new CipherDBUpdateResult();
        try {
            if (args == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, args);
            }
        } catch (RuntimeException e) {
            result.error = new CipherDBError(-1, String.valueOf(e.getMessage()));
        }
        return result;
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }

    private static String[] toStrings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }
}
