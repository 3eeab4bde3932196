/*
 * Base display item holding a type code, icon, text and optional jump URL. All four are set once
 * in the constructor and are read-only afterwards.
 */
package com.taobao.fleamarket.activity.ponds.DataManager;

public class InfoItemDO {
    /**
     * Values for itemType; the constructor accepts any int and does not check that itemType is one
     * of these.
     */
    public static final int POND_ANNONCEMENT = 1;
    public static final int POND_ADMIN_INFO = 2;
    private int itemType;
    private String content;
    private String iconUrl;
    private String jumpUrl;

    public InfoItemDO(int itemType, String iconUrl, String content, String jumpUrl) {
        this.itemType = itemType;
        this.iconUrl = iconUrl;
        this.content = content;
        this.jumpUrl = jumpUrl;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getItemType() {
        return itemType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
