/*
 * Carries the fields of one share from a screen to the share code; PackageChecker passes it
 * unchanged to ShareSDK.getInstance with the business type, id and link. Each field has a plain
 * setter and getter with no checks, so any field left unset stays null.
 */
package com.taobao.fleamarket.share;

import android.graphics.Bitmap;

/**
 * What a screen hands to sharing: title, text, the page url (or link, as the web bridge names it),
 * an image by url or bitmap, and the pond it belongs to.
 */
public class ShareParam {
    private String title;
    private String text;
    /**
     * url and link are kept apart; a caller sets whichever one its source uses, and nothing here
     * copies one into the other.
     */
    private String url;
    private String link;
    private String imageUrl;
    /**
     * An image already in memory, as the other way to supply the picture besides imageUrl.
     */
    private Bitmap bitmap;
    private String fishPoolId;
    private String from;
    private String shareType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFishPoolId() {
        return fishPoolId;
    }

    public void setFishPoolId(String fishPoolId) {
        this.fishPoolId = fishPoolId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
