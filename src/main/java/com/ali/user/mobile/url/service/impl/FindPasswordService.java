package com.ali.user.mobile.url.service.impl;

import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.url.service.UrlFetchService;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;

/**
 * The way back into an account whose password is lost: the gateway's password page for the
 * find-password scene. Runs off the main thread; null when the gateway gives no page.
 */
public class FindPasswordService {
    private static FindPasswordService instance;

    public static synchronized FindPasswordService getInstance() {
        if (instance == null) {
            instance = new FindPasswordService();
        }
        return instance;
    }

    public MtopFoundPasswordResponseData foundPassword(long userId, String tokenKey) {
        UrlFetchService urlFetchService = new UrlFetchServiceImpl();
        H5UrlRes res = urlFetchService.foundH5urls("foundpassword", null);
        if (res == null || res.h5Url == null) {
            return null;
        }
        MtopFoundPasswordResponseData data = new MtopFoundPasswordResponseData();
        data.passwordFindUrl = res.h5Url;
        return data;
    }
}
