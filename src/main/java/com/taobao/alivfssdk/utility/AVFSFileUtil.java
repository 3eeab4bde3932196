/*
 * Resolves the app's internal data directory and an external per-package directory through
 * AVFSContext.getContext(), caching each in a static field after the first lookup. It also offers
 * a visitor-driven directory walk, UTF-8 text writing, recursive deletion and byte-size
 * formatting. The context must be available before any directory lookup, and the cached fields are
 * plain statics with no locking.
 */
package com.taobao.alivfssdk.utility;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class AVFSFileUtil {
    private static File dataDir;
    private static File externalAppDir;
    /**
     * Passing true picks the external app directory, which is null while external storage is not
     * mounted; passing false picks the internal data directory.
     */
    public static File getDirectory(boolean cacheDir){
        return cacheDir?getExternalAppDir():getDataDir();
    }
    public static File getDataDir(){
        if(dataDir!=null){
            return dataDir;
        }
        try {
            // Asks the package manager for this package's own info; a NameNotFoundException is
            // rethrown wrapped in an IllegalStateException.
            PackageInfo packageInfo= AVFSContext.getContext().getPackageManager().getPackageInfo(AVFSContext.getContext().getPackageName(),0);
            String dataDirPath=packageInfo.applicationInfo.dataDir;
            dataDir=new File(dataDirPath);
            return dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
    public static File getExternalAppDir( ){
        // The mount state is checked on every call, even after the path is cached, so unmounted
        // storage yields null rather than the cached path.
        File externalStorageDir=getExternalStorageDir();
        if(externalStorageDir==null){
            return null;
        }
        if(externalAppDir==null){
            externalAppDir=new File(externalStorageDir+ File.separator+"Android"
                +File.separator+"data"
                +File.separator+AVFSContext.getContext().getPackageName());
        }
        return externalAppDir;
    }
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    public static File getExternalStorageDir() {
        return isExternalStorageMounted()?Environment.getExternalStorageDirectory():null;
    }
    public static void walkFiles(File file,FileVisitor visitor){
        File[] files=file.listFiles();
        if(files!=null) {
            for (File item : files) {
                if(item.isDirectory()){
                    // A true return from visitDirectory skips that directory's contents. A true
                    // return from visitFile ends the loop over the current directory only, so the
                    // walk carries on with the parent's remaining entries.
                    if(visitor.visitDirectory(item))
                        continue;
                    walkFiles(item,visitor);
                }else {
                    if(visitor.visitFile(item))
                        break;
                }
            }
        }
    }
    public static interface FileVisitor{
        boolean visitDirectory(File file);
        boolean visitFile(File file);

    }

    /**
     * 把文字写入文件
     */
    public static void writeTextFile(File file, String results) throws Exception {
        // A null file is ignored without error. Otherwise the whole text is logged first and then
        // written over any existing content, and a failure while closing is swallowed.
        if (file == null) {
            return;
        }
        AVFSLog.log("AVFSFileUtil",results);
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            bw.write(results);
            bw.flush();
        } finally {
            try {
                if(bw!=null){
                    bw.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 获取日志文件
     */
    @Nullable
    public static File getLogFile(String name) {
        File logsDir = getLogsDir();
        return logsDir == null ? null : new File(logsDir, name);
    }

    public static File getLogsDir() {
        File dir = AVFSContext.getContext().getExternalFilesDir("logs");
        return dir;
    }

    public static boolean deleteRecursively(File file) {
        // Children are deleted first because a directory can only be removed once it is empty.
        // Child results are ignored, so the return value reflects only the final delete of the
        // file itself. A directory whose listing returns null gives false, and nothing is deleted.
        if ((file.exists()) && (file.isDirectory())) {
            File[] arrayOfFile = file.listFiles();
            if (arrayOfFile == null) {
                return false;
            }
            for (int i = 0; i < arrayOfFile.length; i++) {
                if (arrayOfFile[i].isDirectory()) {
                    deleteRecursively(arrayOfFile[i]);
                } else {
                    arrayOfFile[i].delete();
                }
            }
        }
        return file.delete();
    }

    /**
     * 把字节数格式化为带单位的大小
     */
    public static String formatSize(long size) {
        long KB = 1024;
        long MB = KB * 1024;
        long GB = MB * 1024;
        long TB = GB * 1024;

        // Integer division truncates. For example, 1536 gives "1 KB" and 3 * 1024 * 1024 - 1 gives
        // "2 MB". Negative sizes fall through to the last branch, so -5 gives "-5 Bytes".
        if (size >= 0 && size < KB) {
            return String.valueOf(size) + " B";
        } else if (size >= KB && size < MB) {
            return String.valueOf((size / KB)) + " KB";
        } else if (size >= MB && size < GB) {
            return String.valueOf((size / MB)) + " MB";
        } else if (size >= GB && size < TB) {
            return String.valueOf((size / GB)) + " GB";
        } else if (size >= TB) {
            return String.valueOf((size / TB)) + " TB";
        } else {
            return String.valueOf(size) + " Bytes";
        }
    }
}
