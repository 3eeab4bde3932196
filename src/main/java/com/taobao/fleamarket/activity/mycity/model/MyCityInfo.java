/*
 * Carries the six text values for one city on the city page. Each value is stored and returned
 * unchanged by a plain setter and getter pair with no checks. MyCityDO holds one instance as its
 * cityInfo, and any value never set stays null.
 */
package com.taobao.fleamarket.activity.mycity.model;

import java.io.Serializable;

/**
 * The city itself: name, pinyin name, a tip, the weather text and icon, and a picture.
 */
public class MyCityInfo implements Serializable {
    /**
     * Used exactly as given; nothing here derives this name or cityPyName from the other.
     */
    private String cityName;
    private String cityPyName;
    private String cityTip;
    private String cityWeather;
    private String weatherUrl;
    /**
     * Like weatherUrl, a plain string; nothing here loads or checks it.
     */
    private String picUrl;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityPyName() {
        return cityPyName;
    }

    public void setCityPyName(String cityPyName) {
        this.cityPyName = cityPyName;
    }

    public String getCityTip() {
        return cityTip;
    }

    public void setCityTip(String cityTip) {
        this.cityTip = cityTip;
    }

    public String getCityWeather() {
        return cityWeather;
    }

    public void setCityWeather(String cityWeather) {
        this.cityWeather = cityWeather;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
