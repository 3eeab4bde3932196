/*
 * Holds the server's answer about one password as private strings read through getters. The class
 * has no setters or constructor, so nothing in it writes the fields; they keep their values once
 * filled. Every field is text, dates and prices included, and nothing here parses or checks them.
 */
package com.taobao.fleamarket.clipboardshare.bean;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * What the server tells about a share password found on the clipboard: where it leads, until
 * when it is valid, and what the dialog shows (title, picture, price, button texts).
 */
public class TaoPasswordDetailInfo implements IMTOPDataObject {
    private String url;
    /**
     * Kept as the server's text; not turned into a date here.
     */
    private String validDate;
    private String picUrl;
    private String title;
    private String content;
    private String bizId;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * A string, not a number; prefixPrice and suffixPrice are separate strings too.
     */
    private String price;
    private String rankPic;
    private String prefixPrice;
    private String suffixPrice;
    private String rankNum;
    private String templateId;
    private String description;
    private String subTitle;

    public String getUrl() {
        return url;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBizId() {
        return bizId;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public String getPrice() {
        return price;
    }

    public String getRankPic() {
        return rankPic;
    }

    public String getPrefixPrice() {
        return prefixPrice;
    }

    public String getSuffixPrice() {
        return suffixPrice;
    }

    public String getRankNum() {
        return rankNum;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getDescription() {
        return description;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
