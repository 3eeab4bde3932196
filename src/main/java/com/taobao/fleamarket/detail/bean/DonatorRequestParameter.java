package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

/**
 * One page of the donators of a donation topic.
 */
public class DonatorRequestParameter extends RequestParameter {
    public Long topicId;
    public int pageNumber;
    public int rowsPerPage = 20;
}
