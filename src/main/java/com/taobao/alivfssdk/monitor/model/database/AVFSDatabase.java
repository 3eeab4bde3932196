/*
 * A SQLiteOpenHelper singleton with two data-access classes over the tables. Two write paths fill
 * the module table. save(AVFSModule) writes the totals a disc scan found, together with that
 * scan's file rows, in one transaction. saveFile and deleteFile change a single file row and then
 * call refresh, which sums the module row again from the file table. The schema is at version 1,
 * and onUpgrade does nothing.
 */
package com.taobao.alivfssdk.monitor.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.alivfssdk.monitor.impl.ModuleFileManager;
import com.taobao.alivfssdk.monitor.model.AVFSModule;
import com.taobao.alivfssdk.monitor.model.AVFSModuleFileDetail;
import com.taobao.alivfssdk.utility.AVFSContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The monitor's record of the modules and their files (avfs_monitor.db): table module holds a
 * module's totals, table file one row per file. A module's totals are summed again from its
 * file rows after every change.
 */
public class AVFSDatabase extends SQLiteOpenHelper {

    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile AVFSDatabase instance;

    private final AVFSModuleDao moduleDao = new AVFSModuleDao();
    private final AVFSModuleFileDetailDao fileDetailDao = new AVFSModuleFileDetailDao();

    private AVFSDatabase(Context context) {
        super(context, "avfs_monitor.db", null, 1);
    }

    /**
     * AVFSContext has to supply a context before the first call; later calls return the same
     * instance.
     */
    public static AVFSDatabase getInstance() {
        if (instance == null) {
            synchronized (AVFSDatabase.class) {
                if (instance == null) {
                    instance = new AVFSDatabase(AVFSContext.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so there is at most one row per module.
        db.execSQL("CREATE TABLE module (name TEXT PRIMARY KEY, totalSize INTEGER, fileCount INTEGER,"
            + " accessCount INTEGER, augmenter INTEGER, createDate INTEGER, modifyDate INTEGER)");
        // The key includes external, so one file name can have both an internal and an external
        // row.
        db.execSQL("CREATE TABLE file (module TEXT, fileName TEXT, external INTEGER, fileSize INTEGER,"
            + " createDate INTEGER, modifyDate INTEGER, accessDate INTEGER, augmenter INTEGER,"
            + " PRIMARY KEY (module, fileName, external))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AVFSModuleDao getAVFSModuleDao() {
        return moduleDao;
    }

    public AVFSModuleFileDetailDao getAVFSModuleFileDetailDao() {
        return fileDetailDao;
    }

    public class AVFSModuleDao {

        public void deleteAll() {
            SQLiteDatabase db = getWritableDatabase();
            // File rows go before module rows; nothing else in the schema links the two tables.
            db.delete("file", null, null);
            db.delete("module", null, null);
        }

        public void delete(String module) {
            SQLiteDatabase db = getWritableDatabase();
            // A module with no rows deletes nothing and raises no error.
            db.delete("file", "module = ?", new String[]{module});
            db.delete("module", "name = ?", new String[]{module});
        }

        /** A scanned module with its files, in one transaction. */
        public void save(AVFSModule module) {
            SQLiteDatabase db = getWritableDatabase();
            // The module row and all its file rows commit together. If any write throws,
            // endTransaction runs without setTransactionSuccessful and every write is rolled back.
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("name", module.getName());
                values.put("totalSize", module.getTotalSize());
                values.put("fileCount", module.getFileCount());
                values.put("accessCount", module.getAccessCount());
                values.put("augmenter", module.getAugmenter());
                values.put("createDate", module.getCreateDate());
                values.put("modifyDate", module.getModifyDate());
                // Replace overwrites the whole previous row, accessCount included, with the scan's
                // values; refresh is not called here.
                db.insertWithOnConflict("module", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // After DiskDirectory.release the file list is null, and only the module row is
                // written.
                if (module.getFiles() != null) {
                    for (AVFSModuleFileDetail detail : module.getFiles()) {
                        fileDetailDao.save(db, module.getName(), detail);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        public void saveFile(String module, String key, String extendsKey) {
            // create is false, so recording a file never creates it on disc.
            File file = ModuleFileManager.getInstance().getFile(module, key, extendsKey, false);
            try {
                // The detail's constructor throws FileNotFoundException for a missing file; the
                // AVFSModule here only carries the name.
                AVFSModuleFileDetail detail = new AVFSModuleFileDetail(new AVFSModule(module), file, false);
                fileDetailDao.save(getWritableDatabase(), module, detail);
            } catch (FileNotFoundException e) {
                // gone again before it was recorded: nothing to store
                return;
            }
            // refresh runs only after a row was stored, so a vanished file leaves the module row
            // as it was.
            refresh(module);
        }

        public void updateFile(String module, String key, String extendsKey) {
            // Same as saveFile: the insert replaces any row with the same key.
            saveFile(module, key, extendsKey);
        }

        public void deleteFile(String module, String key, String extendsKey) {
            // The file name is built the same way as on disc, so ("img", "a", "b") deletes the
            // rows named "a_b". This removes both the internal and the external row, then
            // recomputes the module's totals.
            String fileName = ModuleFileManager.getInstance().getFileName(key, extendsKey);
            getWritableDatabase().delete("file", "module = ? AND fileName = ?", new String[]{module, fileName});
            refresh(module);
        }

        public AVFSModule getByPrimaryKey(String name) {
            Cursor c = getReadableDatabase().query("module", null, "name = ?", new String[]{name},
                null, null, null);
            try {
                // Returns null when the module has no row.
                if (!c.moveToFirst()) {
                    return null;
                }
                AVFSModule module = new AVFSModule(name);
                // Columns are read by name; getColumnIndexOrThrow throws IllegalArgumentException
                // if a column is missing.
                module.setTotalSize(c.getLong(c.getColumnIndexOrThrow("totalSize")));
                module.setFileCount(c.getInt(c.getColumnIndexOrThrow("fileCount")));
                module.setAccessCount(c.getInt(c.getColumnIndexOrThrow("accessCount")));
                module.setAugmenter(c.getLong(c.getColumnIndexOrThrow("augmenter")));
                module.setCreateDate(c.getLong(c.getColumnIndexOrThrow("createDate")));
                module.setModifyDate(c.getLong(c.getColumnIndexOrThrow("modifyDate")));
                return module;
            } finally {
                c.close();
            }
        }

        /** Sums the module's row again from its file rows. */
        private void refresh(String module) {
            SQLiteDatabase db = getWritableDatabase();
            // The aggregates always give exactly one row. With no file rows, COUNT and TOTAL give
            // 0 while MIN and MAX give NULL, and NULL is stored as 0 below. Two files of 100 and
            // 250 bytes give fileCount 2 and totalSize 350.
            Cursor c = db.rawQuery("SELECT COUNT(*), TOTAL(fileSize), MIN(createDate), MAX(modifyDate),"
                + " TOTAL(augmenter) FROM file WHERE module = ?", new String[]{module});
            try {
                c.moveToFirst();
                ContentValues values = new ContentValues();
                values.put("name", module);
                values.put("fileCount", c.getInt(0));
                values.put("totalSize", c.getLong(1));
                values.put("createDate", c.isNull(2) ? 0 : c.getLong(2));
                values.put("modifyDate", c.isNull(3) ? 0 : c.getLong(3));
                values.put("augmenter", c.getLong(4));
                // The existing row is updated first and a row is inserted only when none matched.
                // accessCount is not among the values written, so an update keeps the old count
                // and a fresh insert leaves it empty. After the last file goes, the row stays with
                // zero totals.
                if (db.update("module", values, "name = ?", new String[]{module}) == 0) {
                    db.insert("module", null, values);
                }
            } finally {
                c.close();
            }
        }
    }

    public class AVFSModuleFileDetailDao {

        /**
         * dateColumn is pasted into the SQL text because a column name cannot be a bound argument,
         * so only these three names are accepted.
         */
        private final List<String> dateColumns = Arrays.asList("accessDate", "createDate", "modifyDate");

        void save(SQLiteDatabase db, String module, AVFSModuleFileDetail detail) {
            ContentValues values = new ContentValues();
            values.put("module", module);
            values.put("fileName", detail.getFileName());
            // The boolean is stored as 1 or 0; getByPrimaryKey matches it with the strings "1" and
            // "0".
            values.put("external", detail.isExternal() ? 1 : 0);
            values.put("fileSize", detail.getFileSize());
            values.put("createDate", detail.getCreateDate());
            values.put("modifyDate", detail.getModifyDate());
            values.put("accessDate", detail.getAccessDate());
            values.put("augmenter", detail.getAugmenter());
            // Replace on the key (module, fileName, external), so saving the same file again
            // overwrites its row.
            db.insertWithOnConflict("file", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public AVFSModuleFileDetail getByPrimaryKey(String module, String fileName, boolean external) {
            List<AVFSModuleFileDetail> details = query("module = ? AND fileName = ? AND external = ?",
                new String[]{module, fileName, external ? "1" : "0"}, null);
            // The selection covers the whole primary key, so at most one row comes back.
            return details.isEmpty() ? null : details.get(0);
        }

        /**
         * The module's files whose date in dateColumn is older than expireDate seconds, oldest
         * first.
         */
        public ArrayList<AVFSModuleFileDetail> getExpiredFiles(String module, String dateColumn, int expireDate) {
            if (!dateColumns.contains(dateColumn)) {
                throw new IllegalArgumentException("Invalid column " + dateColumn);
            }
            // Converts seconds to milliseconds in long arithmetic: 604800 gives a cutoff 604800000
            // ms before now, which would overflow an int. Rows whose date is strictly before the
            // cutoff count as expired.
            long before = System.currentTimeMillis() - expireDate * 1000L;
            // Ascending order puts the oldest files first.
            return query("module = ? AND " + dateColumn + " < ?",
                new String[]{module, String.valueOf(before)}, dateColumn + " ASC");
        }

        private ArrayList<AVFSModuleFileDetail> query(String selection, String[] args, String orderBy) {
            ArrayList<AVFSModuleFileDetail> details = new ArrayList<>();
            Cursor c = getReadableDatabase().query("file", null, selection, args, null, null, orderBy);
            try {
                while (c.moveToNext()) {
                    AVFSModuleFileDetail detail = new AVFSModuleFileDetail();
                    // Each detail's AVFSModule carries only the module's name.
                    detail.setModule(new AVFSModule(c.getString(c.getColumnIndexOrThrow("module"))));
                    detail.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
                    // Any non-zero value reads as external.
                    detail.setExternal(c.getInt(c.getColumnIndexOrThrow("external")) != 0);
                    detail.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
                    detail.setCreateDate(c.getLong(c.getColumnIndexOrThrow("createDate")));
                    detail.setModifyDate(c.getLong(c.getColumnIndexOrThrow("modifyDate")));
                    detail.setAccessDate(c.getLong(c.getColumnIndexOrThrow("accessDate")));
                    detail.setAugmenter(c.getLong(c.getColumnIndexOrThrow("augmenter")));
                    details.add(detail);
                }
            } finally {
                c.close();
            }
            return details;
        }
    }
}
