/*
 * Opens a SQLite database shipped in the app's assets by first copying it into the cache
 * directory. getInstance builds the cache path from the bare name, asks findDBFileForAssets to
 * copy "<name>.sqlite" there if absent, then opens the copy; any failure along the way yields
 * null. Each call returns a new handle that the caller must close.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetSQLiteManager {

    /**
     * @return 返回null时，会有几个理由：
     * 1.打开数据库错误
     * 2.assets/里并无该名字的db文件,这种可能性小
     */
    public static SQLiteDatabase getInstance(Context context, String dbName) {
        // The cached copy has no ".sqlite" suffix, while the asset name passed below does.
        String cacheDBPath = context.getCacheDir() + File.separator + dbName ;
        SQLiteDatabase database = null;
        try {
            if (findDBFileForAssets(context, dbName + ".sqlite", cacheDBPath)) {
                database = SQLiteDatabase.openDatabase(cacheDBPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return database;
    }

    /**
     * 缓存目录下没有该数据库文件时，从 assets 里复制过去，复制失败返回 false
     */
    private static boolean findDBFileForAssets(Context context, String dbName, String dstFilePath) {
        File f = new File(dstFilePath);
        // An existing cache file is taken as is and never copied again.
        if (!f.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                AssetManager am = context.getAssets();
                is = am.open(dbName);
                fos = new FileOutputStream(dstFilePath);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy is removed so the next call sees no file and retries the copy.
                f.delete();
                return false ;
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

}
