/*
 * A serializable template entry in FlauntData's list. It holds four strings that plain accessors
 * store and return unchanged, and each is null until set.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import java.io.Serializable;

/** One template for showing off the user's earnings: its picture, thumbnail and words. */
public class PersonalShareConfig implements Serializable {
    /**
     * An identifier kept as a string and never parsed here.
     */
    private String mouldId;
    private String mouldUrl;
    private String miniPicUrl;
    /**
     * The words offered with the template, stored as given.
     */
    private String shareContent;

    public String getMouldId() {
        return mouldId;
    }

    public void setMouldId(String mouldId) {
        this.mouldId = mouldId;
    }

    public String getMouldUrl() {
        return mouldUrl;
    }

    public void setMouldUrl(String mouldUrl) {
        this.mouldUrl = mouldUrl;
    }

    public String getMiniPicUrl() {
        return miniPicUrl;
    }

    public void setMiniPicUrl(String miniPicUrl) {
        this.miniPicUrl = miniPicUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
