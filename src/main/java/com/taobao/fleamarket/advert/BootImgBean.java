/*
 * Serializable holder for one splash advert: its display window as start and end times, remote
 * picture URL, tap link, stay time in seconds and local file path. isGif is derived rather than
 * set, and is refreshed only when getPicUrl runs on a non-null URL, so it stays false until that
 * getter has been called.
 */
package com.taobao.fleamarket.advert;

import java.io.Serializable;

public class BootImgBean implements Serializable{

    private static final long serialVersionUID = 304463777056153706L;

    private Long endTime;

    private String picUrl;

    private String picLink;

    private Long startTime;

    private Integer stayTime;

    private boolean isGif = false;

    private String picLocalPath;

    /**
     * Identifies the advert by its time window: start 100 and end 200 give "100_200", and null
     * times print as "null".
     */
    public String getId (){
        return startTime + "_" + endTime;
    }

    public BootImgBean() {
    }

    public String getPicUrl() {
        if(picUrl == null) {
            return null;
        }
        try {
            // Case-insensitive suffix test, so "a.gif" and "A.GIF" both set isGif true.
            isGif = picUrl.toUpperCase().endsWith(".GIF");
        } catch (Throwable e) {
        }
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getPicLink() {
        return picLink;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Integer getStayTime() {
        return stayTime;
    }

    public void setStayTime(Integer stayTime) {
        this.stayTime = stayTime;
    }

    public String getPicLocalPath() {
        return picLocalPath;
    }

    public void setPicLocalPath(String picLocalPath) {
        this.picLocalPath = picLocalPath;
    }

    /**
     * @return the isGif
     */
    public boolean isGif() {
        return isGif;
    }


}
