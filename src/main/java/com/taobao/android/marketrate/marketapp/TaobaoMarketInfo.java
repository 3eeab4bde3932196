/*
 * Descriptor with a fixed market package and app detail activity; the app package and URI use the
 * base defaults unless set.
 */
package com.taobao.android.marketrate.marketapp;

import com.taobao.android.marketrate.AppMarketInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 阿里
 * */
public class TaobaoMarketInfo extends AbstractAppMarketInfo implements AppMarketInfo {

    @Override
    @NotNull
    public String getActivityClassName() {
        return "com.pp.assistant.activity.PPAppDetailActivity";
    }

    @Override
    public String getMarketPackageName() {
        return "com.taobao.appcenter";
    }
}
