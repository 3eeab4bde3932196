package com.taobao.tao.log.collect;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * A helper class about upload log file to server.
 */
public class LogFileUploader {
    /**
     * Start uploading a log file to the server.
     *
     * @param filePath the log file full path.
     * @param requestListener A listener for log file uploading to the server.
     *
     * @return added task
     */
    public static UploadFileInfo addUploadTask(String filePath,
                                               FileUploadBaseListener requestListener) {

        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        boolean isZip = compressLogFile(filePath);
        // On success the zip archive is queued, even though its name ends in ".log"; on any
        // compression failure the original uncompressed file is queued instead.
        if (isZip) {
            uploadFileInfo.a(filePath + ".log");
        } else {
            uploadFileInfo.a(filePath);
        }
        uploadFileInfo.b("motu-debug-log");
        Log.i("TLog.LogFileUploader",
                "the file " + uploadFileInfo.a() + " is addTask to the uploader thread!");
        FileUploadMgr.a().a(uploadFileInfo, requestListener, false);

        return uploadFileInfo;
    }

    /**
     * Remove a specified uploading task.
     *
     * @param task the uploading item; ignored if null
     */
    public static void removeUploadTask(UploadFileInfo task) {
        if (task != null) {
            FileUploadMgr.a().a(task);
        }
    }

    /**
     * Zips the given file into a file at the same path with ".log" appended.
     *
     * @return true if compression succeeded
     */
    public static boolean compressLogFile(String filepath) {
        File file = new File(filepath);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Any existing file at this path is overwritten.
            File zipFile = new File(filepath + ".log");
            //建立文件输入流，对待压缩的文件进行读取
            fis = new FileInputStream(file);

            BufferedInputStream bis = new BufferedInputStream(fis);

            int len;

            byte[] buf = new byte[1024];

            fos = new FileOutputStream(zipFile);

            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ZipOutputStream zos = new ZipOutputStream(bos);
            // The entry holds only the base name, so the archive stores no directory path.
            ZipEntry ze = new ZipEntry(file.getName());
            zos.putNextEntry(ze);
            while ((len = bis.read(buf)) != -1) {
                zos.write(buf, 0, len);
                zos.flush();
            }
            bis.close();
            // Closing the zip stream writes the archive's closing records and closes the file
            // streams beneath it; without it the archive cannot be read.
            zos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
        return false;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
