/*
 * Holds one open database and a map of entity DAO configs keyed by table name. registerDaoClass
 * fills the map, and newSession hands that same map object to each new DaoSessionImpl, so configs
 * registered later are seen by sessions already created.
 */
package com.taobao.module.advancedao;

import android.database.sqlite.SQLiteDatabase;

import com.taobao.module.advancedao.config.BaseBeanDaoConfig;
import com.taobao.module.advancedao.config.EntityDaoConfig;

import java.util.HashMap;
import java.util.Map;

public class DaoMaster {
    protected final SQLiteDatabase db;

    protected final int schemaVersion;

    protected final Map<String, EntityDaoConfig> daoConfigMap;

    public DaoMaster(SQLiteDatabase db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
        daoConfigMap = new HashMap<>();
    }

    /**
     * When tableName is already present, the existing config is returned, so the first entity
     * class registered under a name keeps it.
     */
    protected EntityDaoConfig registerDaoClass(Class entityClass, String tableName) {
        EntityDaoConfig daoConfig = daoConfigMap.get(tableName);
        if (daoConfig == null) {
            daoConfig = new BaseBeanDaoConfig(db, entityClass, tableName);
            daoConfigMap.put(tableName, daoConfig);
        }
        return daoConfig;
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public DaoSessionImpl newSession() {
        return new DaoSessionImpl(db, daoConfigMap);
    }

}
