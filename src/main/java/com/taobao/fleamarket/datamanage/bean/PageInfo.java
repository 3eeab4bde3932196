package com.taobao.fleamarket.datamanage.bean;

import java.io.Serializable;

/**
 * Paging of a list request: a fresh one asks for the first page of 20 rows. The fields go out
 * as request parameters through their getters.
 */
public class PageInfo implements Serializable {

    private Integer pageNumber = 1;
    private Integer rowsPerPage = 20;
    private Long userId;
    /** the update option of the previous answer; null asks for the next page */
    private String date;
    private String startTimePoint;

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getRowsPerPage() {
        return rowsPerPage;
    }

    public void setRowsPerPage(Integer rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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
}
