/*
 * Builds a text report on four app folders: internal files and cache, and external files and
 * cache. For each it gives the path, the bytes its files hold counted recursively, and the free
 * and total space of its volume. A missing context yields a short notice, and a null or absent
 * folder is reported as unavailable.
 */
package com.taobao.fleamarket.function.fishfs;

import android.content.Context;

import com.taobao.fleamarket.util.AppContextHolder;

import java.io.File;

/**
 * Developer helper for the file system test page: the app's storage folders, the bytes they hold
 * and the space left on their volumes.
 */
public class FishFSHelper {

    public static String getStatusInfo() {
        Context context = AppContextHolder.getContext();
        StringBuilder sb = new StringBuilder();
        if (context == null) {
            return "no context";
        }
        append(sb, "files", context.getFilesDir());
        append(sb, "cache", context.getCacheDir());
        append(sb, "external files", context.getExternalFilesDir(null));
        append(sb, "external cache", context.getExternalCacheDir());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, File dir) {
        sb.append(name).append(": ");
        if (dir == null || !dir.exists()) {
            sb.append("unavailable\n");
            return;
        }
        sb.append(dir.getAbsolutePath()).append('\n');
        sb.append("  used ").append(size(dir)).append(" bytes, free ").append(dir.getUsableSpace())
                .append(" of ").append(dir.getTotalSpace()).append(" bytes\n");
    }

    /**
     * listFiles returns null for a plain file, which ends the recursion with that file's length;
     * it also returns null for an unreadable folder, whose own length is then counted instead.
     * Example: a folder with files of 10 and 20 bytes and an empty subfolder gives 30.
     */
    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }
}
