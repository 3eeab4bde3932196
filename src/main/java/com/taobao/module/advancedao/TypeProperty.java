/*
 * Extends greenDAO's Property with the field's generic type, so a field declared as List<Item>
 * keeps its element type for JSON parsing in PropertyUitl.
 */
package com.taobao.module.advancedao;

import de.greenrobot.dao.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class TypeProperty extends Property {
    private Type mType;

    public TypeProperty(final int ordinal, final Field field, final String name,
                        final boolean primaryKey, final String columnName) {
        super(ordinal, field.getType(), name, primaryKey, columnName);
        mType = field.getGenericType();
    }

    public Type getGenericType() {
        return mType;
    }
}
