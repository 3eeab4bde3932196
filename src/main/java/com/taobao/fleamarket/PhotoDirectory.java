package com.taobao.fleamarket;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps the pictures it makes (rotated, cropped, taken). Each directory name ends
 * with a separator, so callers append a file name directly.
 */
public class PhotoDirectory {

    public static String getPhotoDirectory(Context context) {
        return dir(context, "photo");
    }

    /** A directory under the app's external files (internal files if there is no card). */
    static String dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
