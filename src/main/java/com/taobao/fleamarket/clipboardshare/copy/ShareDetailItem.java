/*
 * Adds goods-specific display data (picture, price, price prefix and suffix) to ShareCopyItem.
 * PasswordChecker.paserData fills it when a response carries a price.
 */
package com.taobao.fleamarket.clipboardshare.copy;

/***
 * 商品信息实体类
 */
public class ShareDetailItem extends ShareCopyItem {
    /**
     * 商品图
     */
    public String itemPic;
    /**
     * 商品价格
     */
    public String itemPrice;
    /**
     * 是否显示价格
     */
    public boolean isDisPrice = true;

    /**
     * 前缀价格
     */
    public String prefixPrice;
    /**
     * 后缀价格
     */
    public String suffixPrice;

    public ShareDetailItem() {
        super();
    }

    /**
     * Copies base fields through super, then the four goods fields when the source is non-null.
     * isDisPrice is not copied, so the copy keeps its default true.
     */
    public ShareDetailItem(ShareDetailItem shareDetailItem) {
        super(shareDetailItem);
        if (shareDetailItem != null) {
            this.itemPrice = shareDetailItem.itemPrice;
            this.itemPic = shareDetailItem.itemPic;
            this.prefixPrice = shareDetailItem.prefixPrice;
            this.suffixPrice = shareDetailItem.suffixPrice;
        }
    }
}
