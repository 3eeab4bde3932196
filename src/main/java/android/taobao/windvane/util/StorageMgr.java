/*
 * True only when external storage is mounted writable; a read-only mount reports false.
 */
package android.taobao.windvane.util;

import android.os.Environment;

/** External storage checks. */
public class StorageMgr {

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
