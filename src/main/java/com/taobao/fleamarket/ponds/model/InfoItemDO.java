/*
 * Display item for the pond info area, holding a type code, icon URL, content and jump URL. All
 * four are set only through the constructor and read through getters. AdminUserInfoItemDO extends
 * it.
 */
package com.taobao.fleamarket.ponds.model;

/**
 *
 * @info 公告信息，用户信息展示数据模型
 *
 */
public class InfoItemDO {


	public static final int POND_ANNONCEMENT = 1;
	public static final int POND_ADMIN_INFO = 2;

	private int itemType; // 1 表示公告，2 表示管理员用户信息
	private String iconUrl;
	
	public int getItemType() {
		return itemType;
	}

	private String content;
	public String getIconUrl() {
		return iconUrl;
	}

	public String getContent() {
		return content;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	private String jumpUrl; // 跳转地址

	/**
	 * Stores the arguments as given, without checking nulls or checking itemType against the two
	 * constants.
	 */
	public InfoItemDO(int itemType, String iconUrl, String content, String jumpUrl) {
		this.itemType = itemType;
		this.iconUrl = iconUrl;
		this.content = content;
		this.jumpUrl = jumpUrl;
	}

}
