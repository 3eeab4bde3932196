/*
 * Adds shop-specific display data (logo, level picture, level number) to ShareCopyItem.
 * PasswordChecker.paserData fills it when a response has no price but has a rank picture.
 */
package com.taobao.fleamarket.clipboardshare.copy;

/***
 * 店铺信息实体类
 *
 */
public class ShareShopItem extends ShareCopyItem {

    /**
     * logo图片
     */
    public String logoPic;
    /**
     * 等级图片
     */
    public String levelPic;
    /**
     * 等级数值
     */
    public int levelNum;

    public ShareShopItem () {
        super();
    }

    /**
     * Copies base fields through super, then the three shop fields when the source is non-null.
     */
    public ShareShopItem(ShareShopItem shareShopItem) {
        super(shareShopItem);
        if(shareShopItem!=null) {
            this.logoPic = shareShopItem.logoPic;
            this.levelNum = shareShopItem.levelNum;
            this.levelPic = shareShopItem.levelPic;
        }

    }

}
