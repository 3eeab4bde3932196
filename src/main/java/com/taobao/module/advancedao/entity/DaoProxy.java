/*
 * Lets an entity insert, update, delete and reload itself, with load returning the loaded object.
 */
package com.taobao.module.advancedao.entity;

public interface DaoProxy {
    /**
     * 插入当前对象
     */
    public void insert();

    /**
     * 更新当前对象
     */
    public void update();

    /**
     * 删除当前对象
     */
    public void delete();

    /**
     * 查询当前对象
     */
    public DaoProxy load();
}
