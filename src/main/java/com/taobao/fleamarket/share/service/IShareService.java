package com.taobao.fleamarket.share.service;

import com.taobao.fleamarket.datamanage.callback.CallBack;

/**
 * Asks the server for the short link and texts of a share.
 */
public interface IShareService {
    void getShareShortUrl(ShareRequestParameter parameter, CallBack<ShareShortUrlResponse> callBack);
}
