/*
 * Follows one picture of an item being posted, from the file on the device to its uploaded url.
 * Its pixel size, file size and bizCode travel with it. state and currProgressValue let the
 * publish screens show how far its upload has got.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * A picture of an item being posted: its place in the list, the file on this device and, once
 * uploaded, its url; state tells how far its upload got.
 */
public class PostPicInfo implements Serializable {

    private int id;
    private String picPath;
    private String picUrl;
    /**
     * This class keeps no rule linking state, currProgressValue and picUrl; each setter takes any
     * value, so callers must keep them in step.
     */
    private int state;
    private int width;
    private int height;
    /**
     * The file size is held as text, so it must be parsed before sizes are compared or added.
     */
    private String fileSize;
    private String bizCode;
    private int currProgressValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public int getCurrProgressValue() {
        return currProgressValue;
    }

    public void setCurrProgressValue(int currProgressValue) {
        this.currProgressValue = currProgressValue;
    }
}
