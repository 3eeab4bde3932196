/*
 * Abstract base for entities, which must implement DaoProxy's four operations on themselves.
 */
package com.taobao.module.advancedao.entity;

public abstract class BeanDao implements DaoProxy {

}
