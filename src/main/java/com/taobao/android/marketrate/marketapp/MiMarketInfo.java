/*
 * Descriptor with a fixed market package and detail activity; the app package and URI use the base
 * defaults unless set.
 */
package com.taobao.android.marketrate.marketapp;

import com.taobao.android.marketrate.AppMarketInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 小米
 * */
public class MiMarketInfo extends AbstractAppMarketInfo implements AppMarketInfo {

    @Override
    @NotNull
    public String getActivityClassName() {
        return "com.ms.jy.yymarket.DetailActivity";
    }

    @Override
    public String getMarketPackageName() {
        return "com.ms.jy.yymarket";
    }
}
