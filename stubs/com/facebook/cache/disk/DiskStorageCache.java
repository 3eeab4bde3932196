// Replacement for the image pipeline's disk cache: a folder with one file per cached key, where the
// pipeline keeps the pictures that it fetched.
package com.facebook.cache.disk;

import com.facebook.cache.common.SimpleCacheKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskStorageCache {
    private final File dir;

    public DiskStorageCache(File dir) {
        this.dir = dir;
    }

    private File fileOf(SimpleCacheKey key) {
        return new File(dir, Integer.toHexString(key.toString().hashCode()) + "_" + key.toString().length() + ".cnt");
    }

    public boolean hasKey(SimpleCacheKey key) {
        return key != null && fileOf(key).isFile();
    }

    public File getResource(SimpleCacheKey key) {
        File f = fileOf(key);
        return f.isFile() ? f : null;
    }

    /**
     * Nothing is ever evicted, so files stay until clearAll, unlike the library's cache, which
     * trims itself to a size limit.
     */
    public void insert(SimpleCacheKey key, byte[] data) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        FileOutputStream out = new FileOutputStream(fileOf(key));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public void clearAll() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
