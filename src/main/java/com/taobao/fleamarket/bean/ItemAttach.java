/*
 * Serializable per-item flags, both false until set. isFollow is boxed, so it can also hold null.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

public class ItemAttach implements Serializable {
	public Boolean isFollow = false;
	public boolean isWithUserHeader = false;
}
