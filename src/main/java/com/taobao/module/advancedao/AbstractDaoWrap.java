/*
 * Binds the generic DAO to a greenDAO AbstractDaoSession with Object keys, so load and deleteByKey
 * accept any key type. The session is only held and returned.
 */
package com.taobao.module.advancedao;

import com.taobao.module.advancedao.config.EntityDaoConfig;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * The DAO of one registered table of a session.
 */
public class AbstractDaoWrap<T> extends AbstractDao<T, Object> {
    private final AbstractDaoSession session;

    public AbstractDaoWrap(EntityDaoConfig config, AbstractDaoSession session, Class<T> entityClass, String tableName) {
        super(config, entityClass, tableName);
        this.session = session;
    }

    public AbstractDaoSession getSession() {
        return session;
    }
}
