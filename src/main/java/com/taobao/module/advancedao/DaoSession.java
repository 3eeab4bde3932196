package com.taobao.module.advancedao;

/**
 * Lookups go by generated table name, so tableArgs must match the ones used at registration.
 */
public interface DaoSession {

    /**
     * @param entityClass bean类
     * @param keyClass   主键类型
     * @param tableArgs 表名参数，分库名必传
     */
    public <T, K> AbstractDao<T, K> getBaseDao(Class<T> entityClass, String[] tableArgs, Class<K> keyClass);

    /**
     * clear 内存数据
     */
    public void clear();
}
