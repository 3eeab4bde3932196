package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * The request for ponds (or one pond): near a point or of a pond's id, in the scope the type names
 * (the ponds the user sees, may publish to, or the given one), a page at a time.
 */
public class FishPondParameter implements Serializable {

    /** the ponds the user may look into */
    public static final String QUERY_TYPE_VIEW_SCOPE = "VIEW_SCOPE";
    /** the ponds the user may publish to */
    public static final String QUERY_TYPE_PUBLISH_SCOPE = "PUBLISH_SCOPE";
    /** the pond of fishPoolId */
    public static final String QUERY_TYPE_CUSTOMIZED_SCOPE = "CUSTOMIZED_SCOPE";

    private String type;
    private Long fishPoolId;
    private Double lat;
    private Double lang;
    private boolean nearby;
    private boolean more;
    private int pageNumber;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getFishPoolId() {
        return fishPoolId;
    }

    public void setFishPoolId(Long fishPoolId) {
        this.fishPoolId = fishPoolId;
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

    public boolean getNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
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
