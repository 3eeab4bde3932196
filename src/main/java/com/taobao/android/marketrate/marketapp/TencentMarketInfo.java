/*
 * Descriptor with a fixed market package and link proxy activity; the app package and URI use the
 * base defaults unless set.
 */
package com.taobao.android.marketrate.marketapp;

import com.taobao.android.marketrate.AppMarketInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 腾讯
 * */
public class TencentMarketInfo extends AbstractAppMarketInfo implements AppMarketInfo {

    @Override
    @NotNull
    public String getActivityClassName() {
        return "com.tencent.pangu.link.LinkProxyActivity";
    }

    @Override
    public String getMarketPackageName() {
        return "com.tencent.android.qqdownloader";
    }
}
