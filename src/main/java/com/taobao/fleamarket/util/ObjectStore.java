package com.taobao.fleamarket.util;

import android.content.Context;

import java.io.Serializable;

/**
 * Objects kept as files of the cache folder (DataUtil's format): by folder and name, or by the
 * context's cache folder and name.
 */
public class ObjectStore {

    public static Object read(String dir, String name) {
        return dir == null ? null : DataUtil.readData(dir, name);
    }

    public static void write(String dir, String name, Serializable data) {
        if (dir != null) {
            DataUtil.saveData(dir, name, data);
        }
    }

    public static Object read(Context context, String name) {
        return context == null ? null : DataUtil.readData(context.getCacheDir().getAbsolutePath(), name);
    }

    public static Object load(Context context, String name) {
        return read(context, name);
    }

    public static Object readObject(Context context, String name) {
        return read(context, name);
    }
}
