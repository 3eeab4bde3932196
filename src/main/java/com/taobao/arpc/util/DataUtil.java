/*
 * Persists Serializable objects as files, named by a directory and a file name, using Java object
 * serialization. saveData, readData and deleteData each build the target path through savePath,
 * which also creates the directory if it is absent, so all three act on the same file. Failures
 * are absorbed: a failed save leaves no partial file, and a failed read yields null.
 */
package com.taobao.arpc.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DataUtil {

    public static void saveData(String path, String name, Serializable data) {
        if (path == null || name == null || data == null) {
            return;
        }
        ObjectOutputStream output = null;
        String filePath = "";
        File file;
        try {
            filePath = savePath(path, name);
            file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            output = new ObjectOutputStream(new FileOutputStream(filePath));
            output.writeObject(data);
        } catch (Exception e) {
            // Any failure, in savePath, the stream constructor or writeObject, removes whatever
            // partial file was written, so a later readData finds no file rather than a truncated
            // stream.
            file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static Object readData(String path, String name) {
        if (path == null || name == null) {
            return null;
        }
        Object result = null;
        ObjectInputStream input = null;
        FileInputStream fileInput = null;
        String filePath = "";
        File file;
        try {
            filePath = savePath(path, name);
            file = new File(filePath);

            if (!file.exists()) {
                // A missing file yields null, the same result as null arguments or a failed read,
                // so callers cannot tell these cases apart.
                return null;
            }
            fileInput = new FileInputStream(filePath);
            input = new ObjectInputStream(fileInput);
            result = input.readObject();
        } catch (Exception e) {
            Log.d("RUI", "readData");
        } finally {
            try {
                // Closing the ObjectInputStream also closes the FileInputStream it wraps; the
                // FileInputStream is closed on its own only when the ObjectInputStream constructor
                // threw, for example on an empty file.
                if (input != null) {
                    input.close();
                } else if (fileInput != null) {
                    fileInput.close();
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Creates the directory as a side effect, even when called from deleteData; for example, path
     * "/data/cache" and name "cfg" give "/data/cache" + separator + "cfg".
     */
    private static String savePath(String path, String name) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        path += File.separator + name;
        return path;
    }

    public static void deleteData(String path, String name) {
        if (path == null || name == null) {
            return;
        }
        path = savePath(path, name);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
