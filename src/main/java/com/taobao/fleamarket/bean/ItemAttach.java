package com.taobao.fleamarket.bean;

public class ItemAttach {
	/**
	 * Boxed, but it starts false, so it is null only if null is assigned.
	 */
	public Boolean isFollow = false;
	public boolean isWithUserHeader = false;
}
