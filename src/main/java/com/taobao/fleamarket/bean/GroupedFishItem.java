/*
 * List item that extends BaseItemInfo with a group name, a subtitle and an isHead flag.
 */
package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.home.bean.BaseItemInfo;

public class GroupedFishItem extends BaseItemInfo{
	public String groupName;
	public String groupSubTitle;
	public boolean isHead;
}
