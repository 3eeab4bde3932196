/*
 * Holds storage locations and file names for one named bundle, building each name by appending a
 * fixed suffix to the bundle name. The constructor reads the external storage state once and fixes
 * the app path at that point. Later calls return the stored path even if the storage state
 * changes.
 */
package com.taobao.arpc;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class BundlerConfig {
    private static final String TAG = "BC";

    /**
     * Both flags are set by updateExternalStorageState and read only in the constructor.
     */
    private boolean mExternalStorageAvailable = false;
    private boolean mExternalStorageWriteable = false;
    private String mBundlerName;
    private String mFilePath;
    private Context mContext;

    public BundlerConfig(@NotNull Context context, String bundlerName) {
        this.mContext = context;
        this.mBundlerName = bundlerName;

        // Use external storage only when it is mounted read-write.
        updateExternalStorageState();
        // getExternalFilesDir may return null even when storage is mounted, and a null also
        // selects the internal path.
        File externalDir = (mExternalStorageWriteable && mExternalStorageAvailable)
                ? context.getExternalFilesDir(".taobao") : null;
        if (externalDir != null) {
            mFilePath = externalDir.getAbsolutePath();
        } else {
            // This path ends with a separator, unlike the external one taken from getAbsolutePath.
            mFilePath = context.getFilesDir().getAbsolutePath() + File.separator + ".taobao" + File.separator;
        }

        Log.d(TAG, "mFilePath=" + mFilePath);
    }

    /**
     * A read-write mount sets both flags, a read-only mount sets only availability, and any other
     * state clears both.
     */
    private void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
    }

    public String getAppPath() {
        return mFilePath;
    }

    public String getApkPath() {
        // Built under the cache directory rather than mFilePath; for the bundle name "x" it ends
        // in .taobao/x.apk.
        return mContext.getCacheDir() + File.separator + ".taobao" + File.separator + getApkName();
    }

    public String getAppName() {
        return mBundlerName + ".app";
    }

    public String getDexName() {
        return mBundlerName + ".dex";
    }

    public String getJarTempName() {
        return mBundlerName + ".j";
    }

    public String getAppTempName() {
        return mBundlerName + ".c";
    }

    public String getApkTempName() {
        return mBundlerName + ".bin";
    }

    public String getApkName(){ return mBundlerName + ".apk";}

    public String getDefName(){ return mBundlerName + ".diff";}
}
