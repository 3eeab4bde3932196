package com.taobao.arpc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept as serialized files in a folder, by name.
 */
public class SerializedStore {

    /** The stored object, or null when there is none or it can't be read. */
    public static Object load(String dir, String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream fileIn = new FileInputStream(file);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                return in.readObject();
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean save(String dir, String name, Serializable object) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
            try {
                out.writeObject(object);
                return true;
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
