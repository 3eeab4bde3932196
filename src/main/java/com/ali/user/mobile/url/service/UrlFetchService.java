/*
 * Declares the single call that fetches H5 URLs for a scene.
 */
package com.ali.user.mobile.url.service;

import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;

public interface UrlFetchService {

    public H5UrlRes foundH5urls(String scene, String rdsInfo);

}
