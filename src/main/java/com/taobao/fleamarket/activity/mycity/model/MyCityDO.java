/*
 * Holds the city page's data as one serializable bean: the city, and lists of categories, keywords
 * and banners, each set and read as a whole through its accessors. IMyCityService.MyCityResponse
 * receives an instance as the parsed reply of the city-data call and exposes it through getData.
 */
package com.taobao.fleamarket.activity.mycity.model;

import java.io.Serializable;
import java.util.List;

/**
 * What the city page shows: the city, its categories, hot keywords and banners.
 */
public class MyCityDO implements Serializable {
    private MyCityInfo cityInfo;
    /**
     * Each list stays null until set, and the getters return the stored list itself rather than a
     * copy.
     */
    private List<MyCityCategory> categoryInfoList;
    private List<MyCityKeyword> keywordInfoList;
    private List<MyCityBanner> bannerInfoList;

    public MyCityInfo getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(MyCityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    public List<MyCityCategory> getCategoryInfoList() {
        return categoryInfoList;
    }

    public void setCategoryInfoList(List<MyCityCategory> categoryInfoList) {
        this.categoryInfoList = categoryInfoList;
    }

    public List<MyCityKeyword> getKeywordInfoList() {
        return keywordInfoList;
    }

    public void setKeywordInfoList(List<MyCityKeyword> keywordInfoList) {
        this.keywordInfoList = keywordInfoList;
    }

    public List<MyCityBanner> getBannerInfoList() {
        return bannerInfoList;
    }

    public void setBannerInfoList(List<MyCityBanner> bannerInfoList) {
        this.bannerInfoList = bannerInfoList;
    }
}
