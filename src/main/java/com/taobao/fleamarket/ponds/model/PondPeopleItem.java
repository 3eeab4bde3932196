/*
 * A plain bean with one getter and setter per field and no logic. It implements Serializable, so
 * whole items can be put into an Intent or Bundle extra.
 */
package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;

/**
 * One member of a pond, as listed by the pond's user list.
 */
public class PondPeopleItem implements Serializable {

    private String userId;
    private String userNick;
    private String gender;
    private String birthTag;
    private String info;
    private String tag;
    /**
     * A primitive, so an item that was never set reads false, while the String fields read null.
     */
    private boolean admin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthTag() {
        return birthTag;
    }

    public void setBirthTag(String birthTag) {
        this.birthTag = birthTag;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Named get rather than is; anything that maps this bean by property name sees it as "admin"
     * either way.
     */
    public boolean getAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
