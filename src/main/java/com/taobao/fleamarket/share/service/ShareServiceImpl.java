/*
 * Sends each share request through JustEasyUtils and hands the outcome to the caller's CallBack;
 * each call builds a fresh response object, so calls keep no parsed state between them.
 */
package com.taobao.fleamarket.share.service;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;

public class ShareServiceImpl implements IShareService {
    @Override
    public void getShareShortUrl(ShareRequestParameter parameter, CallBack<ShareShortUrlResponse> callBack) {
        JustEasyUtils.execute(Api.com_taobao_idle_share_short_url, parameter, new ShareShortUrlResponse(), callBack);
    }

    @Override
    public void submitShareSuccess(ShareRequestParameter parameter, CallBack<ResponseParameter> callBack) {
        // Named by its API string and version "1.0"; the anonymous response declares Map as the
        // data type, so the answer is not read into a typed object.
        JustEasyUtils.executeNeedLogin("com.taobao.idle.share.success", "1.0", parameter, new ResponseParameter() {
            @Override
            public Class<?> clazzType() {
                return java.util.Map.class;
            }
        }, callBack);
    }
}
