/*
 * Locates and fingerprints the app's own installed APK through the context given at construction,
 * and opens the system installer for an APK file at a given path.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class PlatformUtil {

    private Context mContext = null;

    public PlatformUtil(Context context) {
        mContext = context;
    }

    public String getPlatFormApkPath() {
        // Without a context, both path methods return null rather than throwing.
        if (mContext == null)
            return null;

        String path = mContext.getApplicationContext().getPackageResourcePath();

        return path;
    }

    public String getPlatFormApkMD5() {
        String md5 = null;

        if (mContext == null)
            return null;

        String apkPath = mContext.getApplicationContext().getPackageResourcePath();
        md5 = getFileMD5(apkPath);

        return md5;
    }

    /**
     * Returns null when the file doesn't exist or reading it fails; the IOException is only
     * printed.
     */
    public String getFileMD5(String apkPath) {
        String md5 = null;
        File file = new File(apkPath);
        try {
            if (file.exists())
                md5 = MD5Util.getMD5(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static void installApk(Context context, String filePath) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }
}
