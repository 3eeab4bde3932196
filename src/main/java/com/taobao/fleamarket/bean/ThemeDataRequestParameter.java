package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * The request for a theme's items, a page at a time; date and startTimePoint continue the
 * list of the first page.
 */
public class ThemeDataRequestParameter implements Serializable {

    private Long themeId;
    private int pageNumber;
    private String date;
    private String startTimePoint;
    private Long userId;

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTimePoint() {
        return startTimePoint;
    }

    public void setStartTimePoint(String startTimePoint) {
        this.startTimePoint = startTimePoint;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
