/*
 * A plain serializable holder of three strings, set and read through its getters and setters, so a
 * category can travel in a Bundle or Intent as one extra.
 */
package com.taobao.fleamarket.activity.mycity.model;

import java.io.Serializable;

/**
 * A category of the city page: title, picture and the category id it searches.
 */
public class MyCityCategory implements Serializable {
    private String categoryTitle;
    /**
     * Stored and returned as given; nothing here parses it.
     */
    private String categoryLink;
    private String picUrl;

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryLink() {
        return categoryLink;
    }

    public void setCategoryLink(String categoryLink) {
        this.categoryLink = categoryLink;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
