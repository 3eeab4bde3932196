/*
 * Persists one Java-serialized object per file at fileDir/fileName, and reads or deletes it again.
 * Every public method builds the path through savePath, which also creates fileDir when it is
 * absent, so even a read or a delete can leave an empty directory behind. Failures are swallowed:
 * reads yield null and writes leave no file.
 */
package com.taobao.fleamarket.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DataUtil {

    /**
     * Returns null when either argument is null, when the file doesn't exist, or when opening or
     * deserializing throws. The caller must cast the result to the type that was saved.
     */
    public static Object readData(String fileDir, String fileName) {
        Object d = null;
        if (fileDir == null || fileName == null) {
            return d;
        }
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            String p = savePath(fileDir, fileName);
            File f = new File(p);
            if (f.exists()) {
                fis = new FileInputStream(p);
                ois = new ObjectInputStream(fis);
                d = ois.readObject();
            }
        } catch (Exception e1) {
            Log.d("RUI", "readData");
        } finally {
            if (null != fis)
                try {
                    fis.close();
                } catch (Exception e2) {
                }
        }
        return d;
    }

    /**
     * A null argument makes this a no-op. Any existing file is deleted first, and a file left by a
     * failed write is deleted too, so readData then finds no file rather than a partial stream.
     */
    public static void saveData(String fileDir, String fileName, Serializable data) {
        if (fileDir == null || fileName == null || data == null) {
            return;
        }
        ObjectOutputStream oos = null;
        File f = null;
        try {
            String p = savePath(fileDir, fileName);
            f = new File(p);
            if (f.exists()) {
                f.delete();
            }
            oos = new ObjectOutputStream(new FileOutputStream(p));
            oos.writeObject(data);
        } catch (Exception e1) {
            if (f.exists()) {
                f.delete();
            }
            e1.printStackTrace();
        } finally {
            if (null != oos)
                try {
                    oos.close();
                } catch (Exception e2) {
                }
        }
    }

    private static String savePath(String fileDir, String fileName) {
        File f = new File(fileDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return fileDir + File.separator + fileName;
    }
    
    public static void deleteData(String fileDir, String fileName) {
        if (fileDir == null || fileName == null) {
            return;
        }
        String p = savePath(fileDir, fileName);
        File f = new File(p);
        if (f.exists()) {
            f.delete();
        }
    }
}
