/*
 * Descriptor with a fixed market package and detail activity; the app package and URI use the base
 * class defaults unless set.
 */
package com.taobao.android.marketrate.marketapp;

import com.taobao.android.marketrate.AppMarketInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 豌豆荚
 * */
public class WandoujiaMarketInfo extends AbstractAppMarketInfo implements AppMarketInfo {

    @Override
    @NotNull
    public String getActivityClassName() {
        return "com.wandoujia.jupiter.activity.DetailActivity";
    }

    @Override
    public String getMarketPackageName() {
        return "com.wandoujia.phoenix2";
    }
}
