package com.taobao.fleamarket.activity.rate.model;

import java.io.Serializable;

/**
 * One uploaded picture of a rating, as the server stores it: its file id, suffix (".jpg") and
 * size in bytes.
 */
public class RatePicInfos implements Serializable {
    private String tfsId;
    private String suffix;
    private String size;

    public String getTfsId() {
        return tfsId;
    }

    public void setTfsId(String tfsId) {
        this.tfsId = tfsId;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
