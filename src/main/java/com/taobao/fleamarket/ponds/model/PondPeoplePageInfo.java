/*
 * Adds the pond id and the coordinates to the paging fields inherited from PageInfo. All three are
 * boxed, so each stays null until it is set.
 */
package com.taobao.fleamarket.ponds.model;

import com.taobao.fleamarket.datamanage.bean.PageInfo;

/**
 * Paging of a pond's member list, with the pond and the user's position.
 */
public class PondPeoplePageInfo extends PageInfo {

    private Long fishpoolId;
    private Double lat;
    private Double lang;

    public Long getFishpoolId() {
        return fishpoolId;
    }

    public void setFishpoolId(Long fishpoolId) {
        this.fishpoolId = fishpoolId;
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
}
