package com.taobao.module.advancedao.config;

import android.database.sqlite.SQLiteDatabase;

import com.taobao.module.advancedao.TypeProperty;
import com.taobao.module.advancedao.annotation.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.Property;

/**
 * The config of a plain bean: each instance field that is neither static nor transient is a
 * column of its name, the field marked {@link PrimaryKey} is the key.
 */
public class BaseBeanDaoConfig extends EntityDaoConfig {

    public BaseBeanDaoConfig(SQLiteDatabase db, Class<?> entityClass, String tableName) {
        super(db, entityClass, tableName, propertiesOf(entityClass));
    }

    private static Property[] propertiesOf(Class<?> entityClass) {
        List<Property> properties = new ArrayList<Property>();
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                properties.add(new TypeProperty(properties.size(), field, field.getName(),
                        field.isAnnotationPresent(PrimaryKey.class), field.getName()));
            }
        }
        return properties.toArray(new Property[properties.size()]);
    }
}
