/*
 * Whole-file read and write helpers for the cache classes. read returns the file's bytes or null.
 * write creates missing parent folders and reports success as a boolean. Both swallow IOException
 * and close their stream on every path.
 */
package android.taobao.windvane.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads and writes whole files; null or false where the file can't be read or written. */
public class FileAccesser {

    public static byte[] read(String path) {
        if (path == null) {
            return null;
        }
        File f = new File(path);
        // A missing path or a directory gives null rather than an exception.
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            // The file's length only sizes the buffer up front; the loop still reads until the end
            // of the stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) f.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    static boolean write(File f, byte[] data) {
        File dir = f.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked here; if the folder is still missing, the
            // FileOutputStream below fails and write returns false.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Replaces any existing file of this name.
            out = new FileOutputStream(f);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
