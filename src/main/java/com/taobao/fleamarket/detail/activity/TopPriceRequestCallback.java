package com.taobao.fleamarket.detail.activity;

import com.taobao.fleamarket.detail.service.IItemSearchService;

/**
 * A comment page request: onData gets the page (with the bid summary) before onSuccess.
 */
public interface TopPriceRequestCallback extends RequestCallBack {

    void onData(IItemSearchService.CommentData commentsData);
}
