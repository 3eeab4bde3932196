/*
 * Small file helpers that report failure as false or null instead of throwing. The helpers cover
 * deleting a single file, deleting a folder tree children first, taking a path's parent, and
 * copying one file into another through an 8 KB buffer. deleteFile, deleteDir and getParentPath
 * answer a null path with false or null. Stream closing in copy goes through a quiet close helper.
 */
package com.taobao.taorecorder.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the recorder: copy, delete a file or a whole folder, parent path.
 */
public final class FileCleaner {

    private FileCleaner() {
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile makes a folder or a missing path return false, so folders must go through
        // deleteDir.
        return file.isFile() && file.delete();
    }

    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    /**
     * Children are removed first because File.delete only removes an empty folder. Each child's
     * result is ignored, so the return value rests on the final dir.delete, which fails if
     * anything was left inside.
     */
    private static boolean deleteDir(File dir) {
        if (!dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        // listFiles gives null for a plain file or an unreadable folder. In that case only
        // dir.delete runs, so a file path given here is deleted as a file.
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    /** Copies src to dst, making dst's folders; false when either cannot be opened. */
    public static boolean copy(String src, String dst) {
        File out = new File(dst);
        File parent = out.getParentFile();
        // A bare name such as "clip.mp4" has no parent, so nothing is created. A failed mkdirs is
        // not checked here; it shows up when FileOutputStream throws and copy returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream os = null;
        try {
            in = new FileInputStream(src);
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed in finally even after a read or write error. Exceptions from
            // close are swallowed, so they never change the result.
            close(in);
            close(os);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
