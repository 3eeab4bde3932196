/*
 * Serializable bean for one topic: its id, name, link, picture, counts kept as strings, and a
 * prompt title and content for publishing an item.
 */
package com.taobao.fleamarket.home.model;

import java.io.Serializable;

public class ThemeInfo implements Serializable {
	public String name;
	public String link;
	public Long themeTabId;//话题的ID
	public Integer index;
	public String themeItemCount;
	public String introduce;
	public String pictUrl;
	public String themeBrowserCount;
	public String serverTime;
	public Integer homeIndex; //首页有多个话题时，json里面会返回该参数，表示首页的index
	public String publishItemPromptTitle;
	public String publishItemPromptContent;
	public String userNicks;
}
