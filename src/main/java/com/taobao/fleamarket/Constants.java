/*
 * Computes and caches the app's storage directories. The base directory is on external storage
 * when it is mounted, and in the app's internal files directory otherwise. The photo and voice
 * paths are built on that base. Each path is computed once per process into a static field, and
 * its directory is created on the first request.
 */
package com.taobao.fleamarket;

import android.content.Context;

import java.io.File;

public class Constants {
    public static final String MYNAME = "fleamarket";
    public static boolean isKillProcess = true;
    /**
     * Base directory ending in a separator, for example "<storage>/com.taobao.fleamarket/"; the
     * photo and voice paths append to it.
     */
    private static String filePath;
    private static String photePath;
    private static String voicePath;

    public static String getPhotoPath(Context context) {
        // Once cached, the path is returned without checking that the directory still exists.
        if (photePath != null) return photePath;

        photePath = getFilePath(context) + "image" + File.separator;

        File ff = new File(photePath);
        if (!ff.exists()) {
            ff.mkdirs();
        }
        return photePath;
    }

    public static String getVoicePath(Context context) {
        if (voicePath != null) return voicePath;

        // Nested under "cache", giving for example "<base>cache/voice/".
        voicePath = getFilePath(context) + "cache" + File.separator + "voice" + File.separator;
        File ff = new File(voicePath);
        if (!ff.exists()) {
            ff.mkdirs();
        }
        return voicePath;
    }

    public static String getInstallFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getFilePath(Context context) {
        // External or internal storage is chosen on the first call and then reused, even if the
        // card is mounted or removed later.
        if (filePath != null && !"".equals(filePath)) return filePath;
        if (existsSDCard()) {
            filePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BuildConfig.APPLICATION_ID + File.separator;
        } else {
            filePath = context.getFilesDir().getAbsolutePath() + File.separator + BuildConfig.APPLICATION_ID + File.separator;
        }
        return filePath;
    }


    public static boolean existsSDCard() {
        // True only when the state is exactly MEDIA_MOUNTED, so a read-only mount counts as no
        // card.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

}
