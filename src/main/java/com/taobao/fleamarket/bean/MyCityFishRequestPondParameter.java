/*
 * The query for the ponds of a city: the city's name, the user's point as lat and lang, and paging
 * through pageNumber and more.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * The request for the ponds of a city, near a point, a page at a time.
 */
public class MyCityFishRequestPondParameter implements Serializable {

    private String cityName;
    private Double lat;
    /**
     * The longitude, under the same name lang that FishPondParameter uses.
     */
    private Double lang;
    /**
     * These two are false and 0 until set, so a request that never calls the setters asks for page
     * 0 with more off.
     */
    private boolean more;
    private int pageNumber;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLang() {
        return lang;
    }

    public void setLang(Double lang) {
        this.lang = lang;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
