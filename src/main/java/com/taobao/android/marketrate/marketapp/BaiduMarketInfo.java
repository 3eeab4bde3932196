/*
 * Descriptor for a fixed market package and URL-handler activity that adds the optional app ID to
 * the base rating intent.
 */
package com.taobao.android.marketrate.marketapp;

import android.content.Intent;

import com.taobao.android.marketrate.AppMarketInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaiduMarketInfo extends AbstractAppMarketInfo implements AppMarketInfo {
    /**
     * 应用ID
     * */
    @Nullable
    private String appId;

    /**
     * 获取应用ID
     * */
    @Nullable
    public String getAppId() {
        return appId;
    }

    /**
     * 设置应用ID
     * */
    public void setAppId(@Nullable final String appId) {
        this.appId = appId;
    }

    @Override
    @NotNull
    public String getActivityClassName() {
        return "com.baidu.appsearch.UrlHandlerActivity";
    }

    @Override
    public String getMarketPackageName() {
        return "com.baidu.appsearch";
    }

    @Override
    public Intent getRateIntent() {
        Intent intent = super.getRateIntent();
        // The extra is put even when the app ID is null; the component and URI from the base
        // intent stay unchanged.
        intent.putExtra("EXTRA_PACKAGE_ID", getAppId());
        return intent;
    }
}
