/*
 * One page of theme market entries, each with a nick, pictures, an introduction and a creation
 * time, plus total count, server time and a next-page flag.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.List;

public class ThemeMarketBean implements Serializable {

	public static class ThemeMarketItem implements Serializable {
		public String nick;
		public String headPicUrl;
		public String introduce;
		public String name;
		public String picUrl;
		public String id;
		public String from;
		public String gmtCreate;
	}

	public List<ThemeMarketItem> items;
	public int totalCount;
	public String serverTime;
	public boolean nextPage;
}
