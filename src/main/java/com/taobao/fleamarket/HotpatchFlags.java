package com.taobao.fleamarket;

import android.content.Context;
import android.os.Environment;

/**
 * Start-up flags and the storage places the photo screens use. pending asks the launch screen
 * for the patch step; hot-patch loading is not part of this build, so nothing sets it.
 */
public class HotpatchFlags {

    public static boolean pending = false;

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Directory for pictures taken with the camera. */
    public static String getPhotoDir(Context context) {
        return PhotoDirectory.dir(context, "camera");
    }

    /** Directory for the scaled copies of chosen photos. */
    public static String getSaveDir(Context context) {
        return PhotoDirectory.dir(context, "save");
    }
}
