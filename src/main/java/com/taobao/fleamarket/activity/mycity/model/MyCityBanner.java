package com.taobao.fleamarket.activity.mycity.model;

import java.io.Serializable;

/**
 * A banner of the city page: its picture and the page it opens.
 */
public class MyCityBanner implements Serializable {
    private String bannerUrl;
    private String bannerLink;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }
}
