/*
 * Carries one goods row as five string fields with plain getters and setters and no checks, so any
 * field may be null and price stays text, never parsed. Implementing Serializable lets a row
 * travel in a Bundle or Intent extra.
 */
package com.taobao.fleamarket.message.datamanager;

import java.io.Serializable;

/**
 * One of the user's goods in the submit list. serviceStatus: empty or "0" may be submitted, "1"
 * is under review, "2" was submitted.
 */
public class GoodsResult implements Serializable {
    private String id;
    private String title;
    private String picUrl;
    private String price;
    private String serviceStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }
}
