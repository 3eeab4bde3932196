package com.taobao.fleamarket.activity.mycity.model;

import java.io.Serializable;

/**
 * A hot keyword of the city page and the page it opens.
 */
public class MyCityKeyword implements Serializable {
    private String keyWordTitle;
    private String keyWordLink;

    public String getKeyWordTitle() {
        return keyWordTitle;
    }

    public void setKeyWordTitle(String keyWordTitle) {
        this.keyWordTitle = keyWordTitle;
    }

    public String getKeyWordLink() {
        return keyWordLink;
    }

    public void setKeyWordLink(String keyWordLink) {
        this.keyWordLink = keyWordLink;
    }
}
