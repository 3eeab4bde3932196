/*
 * Keeps cached page files in one folder under the app's cache directory, with an index.properties
 * file that maps each file name to a version|type|expiry row. The constructor loads the index.
 * writeToFile writes the data file first and then rewrites the whole index. getFileInfo parses a
 * row back into a FileInfo only while the data file still exists. The shared Properties object is
 * touched only inside synchronized methods or the constructor.
 */
package android.taobao.windvane.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The page cache on disk: each file under the cache folder, and an index ("index.properties")
 * that keeps each file's version, type and expiry.
 */
public class FileCacheManager {

    private static final String INDEX = "index.properties";
    private final File dir;
    private final Properties index = new Properties();

    public FileCacheManager(Context context, String rootDir, int mode) {
        // A null rootDir falls back to the wvcache folder.
        dir = new File(context.getCacheDir(), rootDir == null ? "wvcache" : rootDir);
        dir.mkdirs();
        File f = new File(dir, INDEX);
        if (f.isFile()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(f);
                index.load(in);
            } catch (IOException e) {
                // An unreadable index is discarded, so every file then reads as not cached.
                index.clear();
            } finally {
                close(in);
            }
        }
    }

    public String getDirPath() {
        return dir.getAbsolutePath();
    }

    /** The index entry for a cached file, or null when it is not cached. */
    public synchronized FileInfo getFileInfo(String fileName) {
        String row = fileName == null ? null : index.getProperty(fileName);
        // A row whose file was deleted counts as not cached, as does a file with no row.
        if (row == null || !new File(dir, fileName).isFile()) {
            return null;
        }
        // The -1 limit keeps empty fields: the row "|css|0" splits into three parts, giving no
        // version, type css and expiry 0.
        String[] parts = row.split("\\|", -1);
        FileInfo info = new FileInfo();
        info.setFileName(fileName);
        info.setVersion(parts[0].length() == 0 ? null : parts[0]);
        info.setType(parts.length > 1 && parts[1].length() > 0 ? parts[1] : null);
        try {
            info.setExpireTime(parts.length > 2 ? Long.parseLong(parts[2]) : 0);
        } catch (NumberFormatException e) {
            info.setExpireTime(0);
        }
        return info;
    }

    /** Stores the data under the file's name and records it in the index. */
    public synchronized boolean writeToFile(FileInfo info, byte[] data) {
        if (info == null || info.getFileName() == null || data == null) {
            return false;
        }
        // Only the last path segment is kept, so "a/b/c.js" is stored and indexed as c.js, and a
        // lookup must use that short name.
        String name = new File(info.getFileName()).getName();
        if (!FileAccesser.write(new File(dir, name), data)) {
            return false;
        }
        index.setProperty(name, (info.getVersion() == null ? "" : info.getVersion()) + "|"
                + (info.getType() == null ? "" : info.getType()) + "|" + info.getExpireTime());
        // Returns false when the index can't be saved, even though the data file was already
        // written.
        return saveIndex();
    }

    public synchronized void clearCache() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        // The index is cleared in memory only; its file was deleted along with the other files
        // above.
        index.clear();
    }

    private boolean saveIndex() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, INDEX));
            index.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
