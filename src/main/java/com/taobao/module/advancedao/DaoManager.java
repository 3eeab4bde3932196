package com.taobao.module.advancedao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.module.advancedao.helper.DevOpenHelper;

/**
 * One database file under the given folder ("advance.db") and one session over it; each entity
 * class gets its table when it is registered. A new schema version drops the tables made so far.
 */
public class DaoManager {
    public static final String DB_NAME = "advance.db";

    private final DevOpenHelper helper;
    private final DaoMaster daoMaster;
    private final DaoSessionImpl daoSession;

    public DaoManager(Context context, int version, String dataBasePath) {
        helper = new DevOpenHelper(context, dataBasePath + DB_NAME, null, version, dataBasePath) {
            @Override
            public void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
                // tables are made when their entity is registered
            }

            @Override
            public void dropAllTables(SQLiteDatabase db, boolean ifExists) {
                android.database.Cursor cursor = db.rawQuery(
                        "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'android_%' AND name NOT LIKE 'sqlite_%'", null);
                try {
                    while (cursor.moveToNext()) {
                        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + cursor.getString(0) + "\"");
                    }
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropAllTables(db, true);
                onCreate(db);
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db, version);
        daoSession = daoMaster.newSession();
    }

    /** Registers the entity's table (made if missing) and returns the session holding its DAO. */
    public synchronized <T> DaoSession registDao(Class<T> entityClass) {
        String tableName = daoSession.generatorTableName(entityClass, null);
        daoMaster.registerDaoClass(entityClass, tableName);
        daoSession.registerDao(entityClass, daoMaster.getDatabase(), tableName);
        return daoSession;
    }

    public synchronized void release() {
        daoSession.clear();
        helper.close();
    }
}
