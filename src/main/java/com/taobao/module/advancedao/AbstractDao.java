/*
 * Reflection-based DAO over one SQLite table whose columns, types and primary key come from the
 * EntityDaoConfig properties. Bean fields are found by property name up the class hierarchy.
 * Writes build ContentValues by value type, and reads map columns back by position, so
 * config.allColumns must list columns in the same order as config.properties. With an identity
 * scope in the config, loads, writes and deletes keep it in step by key. A config without a key
 * property is handled as a one-row table.
 */
package com.taobao.module.advancedao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.taobao.module.advancedao.config.EntityDaoConfig;
import com.taobao.module.advancedao.utils.PropertyUitl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;

/**
 * Stores the entities of one table: the fields of a bean are its columns (numbers as numbers,
 * strings and dates as text, anything else as JSON), the primary key field finds a row.
 */
public abstract class AbstractDao<T, K> {
    protected final EntityDaoConfig config;
    protected final SQLiteDatabase db;
    protected final Class<T> entityClass;
    protected final String tableName;

    protected AbstractDao(EntityDaoConfig config, Class<T> entityClass, String tableName) {
        this.config = config;
        this.db = config.db;
        this.entityClass = entityClass;
        this.tableName = tableName;
    }

    /**
     * Uses the db parameter, not the field. It builds, for example, CREATE TABLE IF NOT EXISTS "t"
     * ("id" <type> PRIMARY KEY, "name" <type>), with each type taken from
     * PropertyUitl.toDatebaseType.
     */
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        if (ifNotExists) {
            sql.append("IF NOT EXISTS ");
        }
        sql.append('"').append(tableName).append("\" (");
        for (int i = 0; i < config.properties.length; i++) {
            Property property = config.properties[i];
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('"').append(property.columnName).append("\" ").append(PropertyUitl.toDatebaseType(property.type));
            if (property.primaryKey) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /** The entity of the key, or null; an entity with no key field (one row, like the settings) is that row. */
    @SuppressWarnings("unchecked")
    public T load(K key) {
        // With no key property the argument is ignored, and the first row loadAll returns is used.
        if (config.getPkProperty() == null) {
            List<T> rows = loadAll();
            return rows.isEmpty() ? null : rows.get(0);
        }
        Property pk = requirePk();
        IdentityScope<Object, T> scope = (IdentityScope<Object, T>) config.getIdentityScope();
        if (scope != null) {
            // On a cache hit the instance held in the scope is returned without a query.
            T cached = scope.get(key);
            if (cached != null) {
                return cached;
            }
        }
        Cursor cursor = db.query('"' + tableName + '"', config.allColumns, '"' + pk.columnName + "\"=?",
                new String[]{String.valueOf(key)}, null, null, null);
        try {
            // Only the first matching row is read, and a missing row is not cached.
            T entity = cursor.moveToFirst() ? read(cursor) : null;
            if (entity != null && scope != null) {
                scope.put(key, entity);
            }
            return entity;
        } finally {
            cursor.close();
        }
    }

    public List<T> loadAll() {
        Cursor cursor = db.query('"' + tableName + '"', config.allColumns, null, null, null, null, null);
        try {
            List<T> list = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public long insert(T entity) {
        // insertOrThrow throws on a constraint conflict such as an existing key. The scope is
        // updated only after the insert succeeds.
        long row = db.insertOrThrow('"' + tableName + '"', null, values(entity));
        attach(entity);
        return row;
    }

    /** Inserts the entity or replaces the row of its key (an entity with no key field replaces its one row). */
    public long insertOrReplace(T entity) {
        if (config.getPkProperty() == null) {
            // A keyless table is emptied first, so the replace leaves exactly one row. deleteAll
            // also clears the identity scope.
            deleteAll();
        }
        // insertWithOnConflict returns the row id, or -1 on error; the entity is attached to the
        // scope either way.
        long row = db.insertWithOnConflict('"' + tableName + '"', null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
        attach(entity);
        return row;
    }

    public void update(T entity) {
        Property pk = requirePk();
        // The row is matched by the entity's current key value. If no row matches, nothing is
        // written, but the entity is still put in the scope.
        db.update('"' + tableName + '"', values(entity), '"' + pk.columnName + "\"=?",
                new String[]{String.valueOf(get(entity, pk))});
        attach(entity);
    }

    public void delete(T entity) {
        // Throws DaoException for keyless entities. The unchecked cast relies on the key field's
        // type matching K.
        deleteByKey((K) get(entity, requirePk()));
    }

    @SuppressWarnings("unchecked")
    public void deleteByKey(K key) {
        // requirePk runs before the delete, so a keyless table throws without deleting anything.
        db.delete('"' + tableName + '"', '"' + requirePk().columnName + "\"=?", new String[]{String.valueOf(key)});
        IdentityScope<Object, T> scope = (IdentityScope<Object, T>) config.getIdentityScope();
        if (scope != null) {
            scope.remove(key);
        }
    }

    public void deleteAll() {
        db.delete('"' + tableName + '"', null, null);
        if (config.getIdentityScope() != null) {
            config.getIdentityScope().clear();
        }
    }

    @SuppressWarnings("unchecked")
    private void attach(T entity) {
        IdentityScope<Object, T> scope = (IdentityScope<Object, T>) config.getIdentityScope();
        // Entities whose key field is still null are not cached.
        if (scope != null && config.getPkProperty() != null) {
            Object key = get(entity, config.getPkProperty());
            if (key != null) {
                scope.put(key, entity);
            }
        }
    }

    private Property requirePk() {
        if (config.getPkProperty() == null) {
            throw new DaoException(entityClass + " has no @PrimaryKey field");
        }
        return config.getPkProperty();
    }

    private ContentValues values(T entity) {
        ContentValues values = new ContentValues();
        for (Property property : config.properties) {
            Object value = get(entity, property);
            String column = property.columnName;
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Float) {
                values.put(column, (Float) value);
            } else if (value instanceof Double) {
                values.put(column, (Double) value);
            } else if (value instanceof Boolean) {
                // Stored as 1 or 0; read turns the column back via getInt != 0.
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof Date) {
                // A Date is stored as its millisecond count in text, so new Date(1500) becomes
                // "1500", and read parses it back with Long.parseLong.
                values.put(column, String.valueOf(((Date) value).getTime()));
            } else {
                // Any other type, such as a list or nested bean, is written as a fastjson string.
                // Reading it back is left to PropertyUitl.getCursorValue.
                values.put(column, JSON.toJSONString(value));
            }
        }
        return values;
    }

    private T read(Cursor cursor) {
        try {
            // Needs an accessible no-argument constructor. Any failure while constructing or
            // setting fields is rethrown as DaoException.
            T entity = entityClass.newInstance();
            for (int i = 0; i < config.properties.length; i++) {
                Property property = config.properties[i];
                // NULL columns are skipped, leaving whatever value the new instance already has.
                if (cursor.isNull(i)) {
                    continue;
                }
                Object value = property.type == Date.class ? new Date(Long.parseLong(cursor.getString(i)))
                        : property.type == boolean.class || property.type == Boolean.class
                        ? Boolean.valueOf(cursor.getInt(i) != 0) : PropertyUitl.getCursorValue(cursor, i, property);
                field(property).set(entity, value);
            }
            return entity;
        } catch (Exception e) {
            throw new DaoException("Cannot read " + entityClass + ": " + e);
        }
    }

    private Object get(T entity, Property property) {
        try {
            return field(property).get(entity);
        } catch (Exception e) {
            throw new DaoException("Cannot read " + property.name + ": " + e);
        }
    }

    /**
     * Walks from the entity class up through its superclasses, so inherited fields map too. The
     * nearest declaration wins, so a subclass field hides a parent field of the same name.
     */
    private Field field(Property property) throws NoSuchFieldException {
        for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(property.name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(property.name);
    }
}
