package com.taobao.fleamarket.util;

import android.content.Context;

import java.io.File;

/**
 * Files of the app: the folder of thumbnails and crops, and deleting a file or a whole folder.
 */
public class FileUtils {

    /** The thumbnails folder in the app's cache, made when missing. */
    public static String getDirThumbnail(Context context) {
        File dir = new File(context.getCacheDir(), "thumbnail");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
