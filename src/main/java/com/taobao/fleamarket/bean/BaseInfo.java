/*
 * Abstract base for list item data that adds BaseInterface to the ResponseParameter fields. Each
 * subclass must supply getId.
 */
package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import java.io.Serializable;

/**
 * 此bean作为所有列表item的数据结构基类
 */
public abstract class BaseInfo extends ResponseParameter implements BaseInterface, Serializable {

	public abstract String getId();
}
