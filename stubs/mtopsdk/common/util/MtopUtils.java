package mtopsdk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Saves and loads serializable objects as files. */
public final class MtopUtils {

    private MtopUtils() {
    }

    public static boolean writeObject(Serializable object, File dir, String name) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                    // nothing left to do
                }
            }
        }
    }

    public static Object readObject(File dir, String name) {
        File f = new File(dir, name);
        if (!f.exists()) {
            return null;
        }
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(f);
            ObjectInputStream in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
