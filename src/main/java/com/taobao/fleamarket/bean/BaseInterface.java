/*
 * Common accessors for an item's kind, id, response code and message.
 */
package com.taobao.fleamarket.bean;

public interface BaseInterface {
	public int getWhat();
	public String getId();
	public String getCode();
	public String getMsg();
}
