/*
 * Holds the per-table settings a DAO reads. The constructor copies each property's column name
 * into allColumns at the same index and picks out the primary-key property. The identity scope is
 * the one field that can change, through setIdentityScope or initIdentityScope. clone gives a
 * shallow copy, so copies share the database, the properties and allColumns arrays and, until one
 * of them resets it, the identity scope object.
 */
package com.taobao.module.advancedao.config;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeObject;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * What a DAO needs of its table: the database, the entity class, the table's name, its
 * properties (columns) with the primary key, and the identity scope that caches loaded entities.
 */
public class EntityDaoConfig implements Cloneable {
    public final SQLiteDatabase db;
    public final Class<?> entityClass;
    public final String tablename;
    public final Property[] properties;
    /**
     * Same length and order as properties: allColumns[i] is properties[i].columnName.
     */
    public final String[] allColumns;
    private final Property pkProperty;
    private IdentityScope<?, ?> identityScope = new IdentityScopeObject<Object, Object>();

    public EntityDaoConfig(SQLiteDatabase db, Class<?> entityClass, String tablename, Property[] properties) {
        this.db = db;
        this.entityClass = entityClass;
        this.tablename = tablename;
        this.properties = properties;
        this.allColumns = new String[properties.length];
        Property pk = null;
        for (int i = 0; i < properties.length; i++) {
            allColumns[i] = properties[i].columnName;
            // When several properties are marked primary key the last one wins; with none,
            // pkProperty stays null.
            if (properties[i].primaryKey) {
                pk = properties[i];
            }
        }
        this.pkProperty = pk;
    }

    public Property getPkProperty() {
        return pkProperty;
    }

    public IdentityScope<?, ?> getIdentityScope() {
        return identityScope;
    }

    public void setIdentityScope(IdentityScope<?, ?> identityScope) {
        this.identityScope = identityScope;
    }

    /** A scope of its own for Session, none for None. */
    public void initIdentityScope(IdentityScopeType type) {
        identityScope = type == IdentityScopeType.None ? null : new IdentityScopeObject<Object, Object>();
    }

    @Override
    public EntityDaoConfig clone() {
        try {
            return (EntityDaoConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new DaoException(e);
        }
    }
}
