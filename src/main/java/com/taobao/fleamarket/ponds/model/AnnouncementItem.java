package com.taobao.fleamarket.ponds.model;

/**
 * One announcement row of the pond's billboard, shown through InfoItemView.
 */
public class AnnouncementItem extends InfoItemDO {

	public AnnouncementItem(int itemType, String iconUrl, String content, String jumpUrl) {
		super(itemType, iconUrl, content, jumpUrl);
	}
}
