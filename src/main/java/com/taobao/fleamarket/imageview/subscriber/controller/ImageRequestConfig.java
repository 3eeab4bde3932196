package com.taobao.fleamarket.imageview.subscriber.controller;

import android.net.Uri;

import com.taobao.fleamarket.util.StringUtil;

/**
 * What one image request asks for: the original url (and the one its host was united to), the
 * size in dp and the pixel size it zooms to, the quality that the network allows, and the
 * format. The request url is the united url with "_<zoom>x<zoom><clarity><suffix>" appended when
 * a zoom size is set, e.g. "http://img/a.jpg_360x360q90.jpg".
 */
public class ImageRequestConfig {

    private String orgImageUrl;
    private String uniteImageUrl;
    private int dip;
    private String zoomSize;
    private boolean isWiFiActive;
    private String clarity = "";
    private String suffix = ".jpg";

    public String getOrgImageUrl() {
        return orgImageUrl;
    }

    public void setOrgImageUrl(String orgImageUrl) {
        this.orgImageUrl = orgImageUrl;
    }

    public String getUniteImageUrl() {
        return uniteImageUrl;
    }

    public void setUniteImageUrl(String uniteImageUrl) {
        this.uniteImageUrl = uniteImageUrl;
    }

    public int getDip() {
        return dip;
    }

    public void setDip(int dip) {
        this.dip = dip;
    }

    public String getZoomSize() {
        return zoomSize;
    }

    public void setZoomSize(String zoomSize) {
        this.zoomSize = zoomSize;
    }

    public boolean isWiFiActive() {
        return isWiFiActive;
    }

    public void setIsWiFiActive(boolean wiFiActive) {
        isWiFiActive = wiFiActive;
    }

    /** null counts as off wifi */
    public void setIsWiFiActive(Boolean wiFiActive) {
        isWiFiActive = wiFiActive != null && wiFiActive;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity == null ? "" : clarity;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }

    public String getRequestImageUrl() {
        String base = StringUtil.isNotBlank(uniteImageUrl) ? uniteImageUrl : orgImageUrl;
        if (base == null || StringUtil.isBlank(zoomSize)) {
            return base;
        }
        return base + "_" + zoomSize + "x" + zoomSize + clarity + suffix;
    }

    public Uri getRequestImageUri() {
        String url = getRequestImageUrl();
        return url == null ? null : Uri.parse(url);
    }
}
