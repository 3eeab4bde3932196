package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * The request for the user's bought items that may be resold, a page at a time, optionally by
 * keyword; onlineTotal -1 asks for all.
 */
public class MyOrderRequestParameter implements Serializable {

    private String keyword;
    private int onlineTotal;
    private int pageNumber;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getOnlineTotal() {
        return onlineTotal;
    }

    public void setOnlineTotal(int onlineTotal) {
        this.onlineTotal = onlineTotal;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
