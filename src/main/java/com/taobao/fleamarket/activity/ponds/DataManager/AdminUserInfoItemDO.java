/*
 * An info item that also stores a user nick; the jump URL passed to the base class is always null,
 * so getJumpUrl returns null.
 */
package com.taobao.fleamarket.activity.ponds.DataManager;

public class AdminUserInfoItemDO extends InfoItemDO {
    private String userNick;

    public AdminUserInfoItemDO(int itemType, String userNick, String iconUrl, String content) {
        super(itemType, iconUrl, content, null);
        this.userNick = userNick;
    }

    public String getUserNick() {
        return userNick;
    }
}
