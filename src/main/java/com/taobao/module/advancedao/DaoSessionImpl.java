/*
 * Keeps the per-session DAOs for tables whose configs a DaoMaster registered. registerDao resolves
 * a table name and clones the master's config. It sets the identity scope on the clone, wraps it
 * in an AbstractDaoWrap, asks the DAO to create its table and caches the DAO by name. getBaseDao
 * later finds that DAO by rebuilding the same name from the entity class and table arguments, and
 * clear() empties only the identity scopes of this session's configs.
 */
package com.taobao.module.advancedao;

import android.database.sqlite.SQLiteDatabase;

import com.taobao.module.advancedao.config.EntityDaoConfig;
import com.taobao.module.advancedao.utils.MD5Util;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.Map;

class DaoSessionImpl extends AbstractDaoSession implements DaoSession {

    /**
     * Same map object the DaoMaster owns; this class only reads from it.
     */
    private Map<String, EntityDaoConfig> daoConfigMap;

    private Map<String, AbstractDao<?, ?>> entityToDao;

    /**
     * Configs handed to this session's DAOs; clear() walks these, not the master's entries.
     */
    private Map<String, EntityDaoConfig> sessionDaoConfigMap;


    DaoSessionImpl(SQLiteDatabase db, Map<String, EntityDaoConfig> daoConfigMap) {
        super(db);
        this.daoConfigMap = daoConfigMap;
        entityToDao = new HashMap<>();
        sessionDaoConfigMap = new HashMap<>();
    }

    protected <T> void registerDao(Class<T> entityClass, SQLiteDatabase db) {
        registerDao(entityClass, db, null);
    }

    protected <T> void registerDao(Class<T> entityClass, SQLiteDatabase db, String tableName) {
        registerDao(entityClass, db, tableName, null);
    }

    /**
     * Defaults to a session-wide identity scope; a non-null identityScope replaces the one
     * initIdentityScope sets.
     */
    protected <T> void registerDao(Class<T> entityClass, SQLiteDatabase db, String tableName, IdentityScope<?, T> identityScope) {
        registerDao(entityClass, IdentityScopeType.Session, db, tableName, identityScope);
    }

    protected <T> void registerDao(Class<T> entityClass, IdentityScopeType type, SQLiteDatabase db, String tableName,
                                   IdentityScope<?, T> identityScope) {
        // A null name falls back to the entity's simple class name, which matches getBaseDao
        // called with no table arguments.
        if (tableName == null) {
            tableName = generatorTableName(entityClass, null);
        }
        AbstractDao<?, ?> dao = entityToDao.get(tableName);
        // Registration happens once per table name: the table is created and the DAO cached only
        // the first time, and later calls leave the cached DAO as is.
        if (dao == null) {
            dao = createDaoWrap(entityClass, type, tableName, identityScope);
            dao.createTable(db, true);
            entityToDao.put(tableName, dao);
        }
    }

    public <T> AbstractDao<T, ?> createDaoWrap(Class<T> entityClass, IdentityScopeType type, String tableName,
                                               IdentityScope<?, T> identityScope) {
        // Requires a config that the DaoMaster registered under tableName. The clone, not the
        // master's entry, gets the identity scope and is the one stored in sessionDaoConfigMap.
        EntityDaoConfig daoConfig = daoConfigMap.get(tableName).clone();
        daoConfig.initIdentityScope(type);
        if (identityScope != null) {
            daoConfig.setIdentityScope(identityScope);
        }
        sessionDaoConfigMap.put(tableName, daoConfig);
        return new AbstractDaoWrap<>(daoConfig, this, entityClass, tableName);
    }


    private Class getKeyType(String tableName) {
        EntityDaoConfig daoConfig = daoConfigMap.get(tableName);
        if (daoConfig == null || daoConfig.getPkProperty() == null)
            return Object.class;
        return daoConfig.getPkProperty().type;
    }

    /**
     * Not supported here: it prints a stack trace naming queryBuilder2 and returns null instead of
     * throwing.
     */
    @Override
    public <T> QueryBuilder<T> queryBuilder(Class<T> entityClass) {
        try {
            throw new Exception("this method is not support,please use queryBuilder2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T, K> AbstractDao<T, K> getBaseDao(Class<T> entityClass, Class<K> keyClass) {
        return getBaseDao(entityClass, (String[]) null, keyClass);
    }

    /**
     * tableArgs must be the ones used to build the name at registration, or DaoException is
     * thrown; keyClass only fixes the returned type and is not checked against the table.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T, K> AbstractDao<T, K> getBaseDao(Class<T> entityClass, String[] tableArgs, Class<K> keyClass) {
        String tableName = generatorTableName(entityClass, tableArgs);
        AbstractDao<?, ?> dao = entityToDao.get(tableName);
        if (dao == null) {
            throw new DaoException("No DAO registered for " + entityClass);
        }
        return (AbstractDao<T, K>) dao;
    }


    /**
     * Not supported, like queryBuilder: it prints a stack trace pointing to getBaseDao and returns
     * null.
     */
    @Override
    public de.greenrobot.dao.AbstractDao<?, ?> getDao(Class<? extends Object> entityClass) {
        try {
            throw new Exception("this method is not support,please use getBaseDao");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empties the identity scope of each config this session created, skipping configs that have
     * none.
     */
    @Override
    public void clear() {
        for (EntityDaoConfig entityDaoConfig : sessionDaoConfigMap.values()) {
            if (entityDaoConfig.getIdentityScope() != null) {
                entityDaoConfig.getIdentityScope().clear();
            }
        }
    }

    /**
     * Example: for class User, null or empty tableArgs give "User", while {"a", "b"} give "User_"
     * plus encoderByMd5 of "Userab". Arguments are joined without a separator, so {"ab"} yields
     * the same name.
     */
    String generatorTableName(Class<? extends Object> entityClass, String[] tableArgs) {
        String tableName;
        StringBuilder stringBuilder = new StringBuilder(entityClass.getSimpleName());
        if (tableArgs != null && tableArgs.length > 0) {
            for (String arg : tableArgs) {
                stringBuilder.append(arg);
            }
            tableName = entityClass.getSimpleName() + "_" + MD5Util.encoderByMd5(stringBuilder.toString());
        } else {
            tableName = stringBuilder.toString();
        }
        return tableName;
    }

}
