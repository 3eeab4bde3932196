/*
 * Gives each session its own MessageDao, built from a copy of the master's config with the
 * requested identity scope. It registers that dao for PushMessage so that session-level entity
 * calls reach it.
 */
package com.taobao.fleamarket.manager;

import android.database.sqlite.SQLiteDatabase;

import com.taobao.fleamarket.push.PushMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * A session of the push message database: its MessageDao.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageDaoConfig;
    private final MessageDao messageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that each session's identity scope stays its own and the master's shared
        // config is left untouched.
        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);
        messageDao = new MessageDao(messageDaoConfig, this);
        registerDao(PushMessage.class, messageDao);
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }
}
