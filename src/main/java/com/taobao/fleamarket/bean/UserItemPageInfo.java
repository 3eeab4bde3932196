package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.datamanage.bean.PageInfo;

/**
 * A page of the user's own items of one status (0 on sale, -2 off the shelf), of every type.
 */
public class UserItemPageInfo extends PageInfo {

    public static final String TYPE_ALL = "all";

    private int status;
    private String type;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    /** Asks for items of every type. */
    public void typeAll() {
        this.type = TYPE_ALL;
    }
}
