package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;

/**
 * Request parameters of the pond show list: the user's position.
 */
public class PondFoundListParam implements Serializable {

    private Double lat;
    private Double lang;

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
}
