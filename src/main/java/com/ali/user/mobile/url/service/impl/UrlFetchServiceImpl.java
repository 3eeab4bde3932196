/*
 * Fills an H5UrlReq with the current app id, the app key and client identity values, adds the
 * caller's scene and rdsInfo, and sends it through the H5Service proxy held by RpcServiceBase. The
 * H5UrlRes it gets back is returned unchanged.
 */
package com.ali.user.mobile.url.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.client.ClientIdentity;
import com.ali.user.mobile.base.rpc.RpcServiceBase;
import com.ali.user.mobile.url.service.UrlFetchService;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlReq;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.alipay.aliusergw.biz.shared.rpc.H5Service;

public class UrlFetchServiceImpl extends RpcServiceBase<H5Service> implements UrlFetchService {

    public UrlFetchServiceImpl() {
    }

    @Override
    public H5UrlRes foundH5urls(String scene, String rdsInfo) {
        // scene and rdsInfo are passed through as given, with no null checks, while the other
        // fields are read fresh on every call.
        H5UrlReq h5UrlReq = new H5UrlReq();
        h5UrlReq.appId = AppIdDef.currentAppId();
        h5UrlReq.appKey = DataProviderHolder.getDataProvider().getAppkey();
        h5UrlReq.apdId = ClientIdentity.getInstance().getApdid();
        h5UrlReq.scene = scene;
        h5UrlReq.rdsInfo = rdsInfo;
        h5UrlReq.sdkVersion = ClientIdentity.getInstance().getSdkVersion();
        h5UrlReq.umidToken = ClientIdentity.getInstance().getUmid();
        return proxy.foundH5urls(h5UrlReq);
    }
}
