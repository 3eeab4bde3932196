/*
 * Maps Java field types to SQLite column type names, and reads a cursor column back as a value of
 * the property's type. Any type it does not list falls back to JSON parsing.
 */
package com.taobao.module.advancedao.utils;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.taobao.module.advancedao.TypeProperty;

import de.greenrobot.dao.Property;

import java.util.Date;

public class PropertyUitl {

    /**
     * Unlisted types, collections and custom objects included, default to TEXT, and booleans share
     * INTEGER with ints. For example, long.class gives "LONG" and Date.class gives "DATE".
     */
    public static String toDatebaseType(Class clazz) {
        String type = "TEXT";

        if (clazz.equals(String.class))
            type = "TEXT";
        else if (clazz.equals(Integer.class) || clazz.equals(int.class))
            type = "INTEGER";
        else if (clazz.equals(Long.class) || clazz.equals(long.class))
            type = "LONG";
        else if (clazz.equals(Float.class) || clazz.equals(float.class))
            type = "FLOAT";
        else if (clazz.equals(Double.class) || clazz.equals(double.class))
            type = "DOUBLE";
        else if (clazz.equals(Boolean.class) || clazz.equals(boolean.class))
            type = "INTEGER";
        else if (clazz.equals(Date.class))
            type = "DATE";
        return type;
    }

    /**
     * The branch is picked by comparing property.type by identity, which is why boxed and
     * primitive classes are listed side by side.
     */
    public static Object getCursorValue(Cursor cursor, int i, Property property) {
        Object value = null;
        Class clazz = property.type;
        if (clazz == Integer.class || clazz == int.class) {
            value = cursor.getInt(i);
        } else if (clazz == Long.class || clazz == long.class) {
            value = cursor.getLong(i);
        } else if (clazz == Float.class || clazz == float.class) {
            value = cursor.getFloat(i);
        } else if (clazz == Double.class || clazz == double.class) {
            value = cursor.getDouble(i);
        } else if (clazz == String.class) {
            // A null String column comes back as the empty string, not null.
            value = cursor.getString(i);
            value = value == null ? "" : value;
        } else if (clazz == Date.class) {
            // Date properties are returned as the stored string (or the empty string), not parsed
            // into a Date.
            value = cursor.getString(i);
            value = value == null ? "" : value;
        } else {
            String jsonData = cursor.getString(i);
            // TypeProperty supplies the generic type, e.g. List<Item>, so fastjson builds Item
            // elements; a plain Property can only give the raw class.
            if (property instanceof TypeProperty) {
                TypeProperty typeProperty = (TypeProperty) property;
                value = JSON.parseObject(jsonData, typeProperty.getGenericType());
            } else {
                value = JSON.parseObject(jsonData, clazz);
            }
        }
        return value;
    }
}
