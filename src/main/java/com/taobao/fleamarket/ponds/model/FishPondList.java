/*
 * Serializable page of pond results: the pond list, a nested list of URL strings, a total count
 * and a next-page flag, each behind a plain getter and setter.
 */
package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;
import java.util.List;

public class FishPondList implements Serializable{

    /**
     * A fixed id, so the serialized form stays readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -8364587105645687235L;
    
    private List<BasePondInfo> mItems;
    private List<List<String>> itemUrls;
    private int totalCount;
    private boolean nextPage;
    
    /**
     * Returns the stored list reference itself, and setItems keeps the caller's list, so changes
     * on either side show here.
     */
    public List<BasePondInfo> getItems() {
        return mItems;
    }
    
    public void setItems(List<BasePondInfo> items) {
        mItems = items;
    }

    public List<List<String>> getItemUrls() {
        return itemUrls;
    }

    public void setItemUrls(List<List<String>> itemUrls) {
        this.itemUrls = itemUrls;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    
}
