/*
 * Descriptor with a fixed market package and distribution activity; the app package and URI use
 * the base defaults unless set.
 */
package com.taobao.android.marketrate.marketapp;

import com.taobao.android.marketrate.AppMarketInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 奇虎360
 * */
public class QiHooMarketInfo extends AbstractAppMarketInfo implements AppMarketInfo {

    @Override
    @NotNull
    public String getActivityClassName() {
        return "com.qihoo.appstore.activities.SearchDistributionActivity";
    }

    @Override
    public String getMarketPackageName() {
        return "com.qihoo.appstore";
    }
}
