/*
 * Describes the push message database to greenDAO: one table, MessageDao's, at schema version 1.
 * The open helpers create that table on first open, and DevOpenHelper drops and recreates it on an
 * upgrade. A DaoMaster built on the opened database registers MessageDao and hands out DaoSessions
 * that share its configuration.
 */
package com.taobao.fleamarket.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The push message database: its schema (MessageDao's table) and the sessions that reach it.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MessageDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MessageDao.dropTable(db, ifExists);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passes false because the table cannot already exist when the database is first
            // created.
            createAllTables(db, false);
        }
    }

    /** An OpenHelper that starts over (drops and recreates the tables) on a schema upgrade. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops with ifExists true so an upgrade still succeeds if the table was never made;
            // every stored message is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session identity scope, so within one session the same key yields
        // the same PushMessage object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
