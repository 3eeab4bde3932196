package com.taobao.fleamarket.share.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

/**
 * Asks the server for the short link and texts of a share.
 */
public interface IShareService {
    void getShareShortUrl(ShareRequestParameter parameter, CallBack<ShareShortUrlResponse> callBack);

    /** Reports a share that went through (it earns the user coins). */
    void submitShareSuccess(ShareRequestParameter parameter, CallBack<ResponseParameter> callBack);
}
