package com.taobao.fleamarket.ponds.model;

/**
 * Admin-user info item: adds a nick to InfoItemDO and always passes a null jump URL.
 */
public class AdminUserInfoItemDO extends InfoItemDO {

	private String userNick;

	public AdminUserInfoItemDO(int itemType, String userNick, String iconUrl,
			String content) {
		super(itemType, iconUrl, content, null);
		this.userNick = userNick;
	}

	public String getUserNick() {
		return this.userNick;
	}
}
