/*
 * Stores resources as flat files in one folder and keeps the folder to at most capacity files.
 * write strips any path from the file name and writes the buffer's remaining bytes. trim then
 * deletes the least recently modified files beyond capacity, and both run under the instance lock.
 */
package android.taobao.windvane.cache;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;

/** Web-app resources kept in one folder; past its capacity the oldest files go first. */
public class FileCache {

    private final File dir;
    private final int capacity;
    private final boolean onSDCard;

    public FileCache(String baseDir, int capacity, boolean isSDCard) {
        this.dir = new File(baseDir);
        this.capacity = capacity;
        this.onSDCard = isSDCard;
    }

    public boolean init() {
        return dir.isDirectory() || dir.mkdirs();
    }

    public synchronized boolean write(FileInfo info, ByteBuffer data) {
        if (info == null || info.getFileName() == null || data == null) {
            return false;
        }
        // Consumes the buffer: its position ends at its limit.
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        boolean ok = FileAccesser.write(new File(dir, new File(info.getFileName()).getName()), bytes);
        trim();
        return ok;
    }

    private void trim() {
        File[] files = dir.listFiles();
        // capacity counts files, not bytes.
        if (files == null || files.length <= capacity) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: 12 files with capacity 10 delete the two oldest, at indexes 0 and 1 after the
        // sort.
        for (int i = 0; i < files.length - capacity; i++) {
            files[i].delete();
        }
    }
}
