package com.taobao.nbcache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * A file cache: blocks are folders under the cache root, entries are files named by the MD5 of
 * their key. a() says whether it is set up; a(path, context) sets it up; a(block, key) reads;
 * a(block, key, data, overwrite, expireSeconds) writes (expireSeconds below 1 means never).
 */
public final class c {

    private static volatile File root;

    private c() {
    }

    public static boolean a() {
        return root != null;
    }

    public static synchronized boolean a(String path, Context context) {
        File dir = new File(path);
        if (!dir.isAbsolute()) {
            if (context == null) {
                return false;
            }
            dir = new File(context.getCacheDir(), path);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        root = dir;
        return true;
    }

    private static File entry(String block, String key) {
        File r = root;
        if (r == null || block == null || key == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return new File(new File(r, block), hex.toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] a(String block, String key) {
        File f = entry(block, key);
        if (f == null || !f.isFile()) {
            return null;
        }
        File expiry = new File(f.getPath() + ".exp");
        try {
            if (expiry.isFile()) {
                long until = Long.parseLong(new String(read(expiry), "UTF-8").trim());
                if (System.currentTimeMillis() > until) {
                    f.delete();
                    expiry.delete();
                    return null;
                }
            }
            return read(f);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean a(String block, String key, byte[] data, boolean overwrite, int expireSeconds) {
        File f = entry(block, key);
        if (f == null || data == null || (!overwrite && f.isFile())) {
            return false;
        }
        f.getParentFile().mkdirs();
        try {
            write(f, data);
            File expiry = new File(f.getPath() + ".exp");
            if (expireSeconds > 0) {
                write(expiry, String.valueOf(System.currentTimeMillis() + expireSeconds * 1000L).getBytes("UTF-8"));
            } else {
                expiry.delete();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] read(File f) throws IOException {
        FileInputStream in = new FileInputStream(f);
        try {
            byte[] buf = new byte[(int) f.length()];
            int off = 0;
            while (off < buf.length) {
                int n = in.read(buf, off, buf.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return buf;
        } finally {
            in.close();
        }
    }

    private static void write(File f, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
