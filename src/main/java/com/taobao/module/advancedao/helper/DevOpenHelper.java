/*
 * Open helper that can put the database under a directory the caller gives, and leaves dropping
 * all tables to subclasses.
 */
package com.taobao.module.advancedao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public abstract class DevOpenHelper extends OpenHelper {
    private String dataBasePath;

    private Context mContext;

    public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int SCHEMA_VERSION, String dataBasePath) {
        super(context, name, factory, SCHEMA_VERSION);
        mContext = context;
        this.dataBasePath = dataBasePath;
    }

    /**
     * A null, blank or whitespace-only dataBasePath skips directory creation; otherwise any
     * missing directories are made before the parent resolves the path.
     */
    @Override
    File getDatabasePath(String name) {
        if (dataBasePath != null && !"".equals(dataBasePath.trim())) {
            File file = new File(dataBasePath);
            if (!file.exists())
                file.mkdirs();
        }
        return super.getDatabasePath(name);
    }

    public abstract void dropAllTables(SQLiteDatabase db, boolean ifExists);

}
