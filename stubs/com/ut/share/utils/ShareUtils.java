// Stand-in for the share SDK's helpers: saving and loading the images that are shared.
package com.ut.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareUtils {
    private static final String TAG = "ShareUtils";

    public static Bitmap imageFromPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return BitmapFactory.decodeFile(path);
    }

    /** Saves the bitmap as a JPEG in the app's cache folder and returns its path, or null. */
    public static String generateImagePath(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String name = "share_" + System.currentTimeMillis() + ".jpg";
        return saveBitmap(bitmap, dir, name, Bitmap.CompressFormat.JPEG) ? new File(dir, name).getAbsolutePath() : null;
    }

    public static boolean saveBitmap(Bitmap bitmap, File dir, String fileName, Bitmap.CompressFormat format) {
        if (bitmap == null || dir == null || fileName == null) {
            return false;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Log.w(TAG, "saveBitmap", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
