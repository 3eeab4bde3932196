/*
 * Serializable pond category entry with a title, banner string and link string.
 */
package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;

public class PondCategory implements Serializable {
	public String title;
	public String banner;
	public String link;
}
