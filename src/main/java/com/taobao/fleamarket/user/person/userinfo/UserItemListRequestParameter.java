/*
 * Holds the request parameters for a seller's item list: the seller nick, row and page sizes, and
 * a page number starting at 1 that callers advance with setPageNumber between requests.
 */
package com.taobao.fleamarket.user.person.userinfo;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public class UserItemListRequestParameter extends RequestParameter {

    /**
     * Only sellerNick and rowsPerPage come from the caller; pageSize stays 20 and pageNumber stays
     * 1.
     */
    public UserItemListRequestParameter(String nickName, int rowsPerPage) {
        this.sellerNick = nickName;
        this.rowsPerPage = rowsPerPage;
    }

    public String sellerNick;

    public int rowsPerPage = 20;

    public int pageSize = 20;

    public int pageNumber = 1;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

}
