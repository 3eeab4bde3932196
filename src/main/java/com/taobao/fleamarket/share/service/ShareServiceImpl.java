package com.taobao.fleamarket.share.service;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;

public class ShareServiceImpl implements IShareService {
    @Override
    public void getShareShortUrl(ShareRequestParameter parameter, CallBack<ShareShortUrlResponse> callBack) {
        JustEasyUtils.execute(Api.com_taobao_idle_share_short_url, parameter, new ShareShortUrlResponse(), callBack);
    }
}
