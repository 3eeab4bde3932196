/*
 * Base descriptor that builds an explicit rating Intent from a subclass's market package and
 * activity class, plus a data URI. The app package name and the URI are optional and fall back to
 * the SDK's default package name and to a market details URI built from it.
 */
package com.taobao.android.marketrate.marketapp;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.marketrate.AppMarketInfo;
import com.taobao.android.marketrate.MarketRateSDK;

import org.jetbrains.annotations.NotNull;

/**
 * 应用市场基本抽象类
 * */
public abstract class AbstractAppMarketInfo implements AppMarketInfo  {
    /**
     * 用于评分的应用包名
     * */
    @NotNull
    private String  appPackageName;

    /**
     * 跳转到应用评分界面的uri
     * */
    private Uri uri;

    /**
     * 获取activityClassName
     * */
    @NotNull
    public abstract String getActivityClassName();

    /**
     * 获取用于评分的应用包名
     * */
    @Override
    @NotNull
    public String getAppPackageName() {
        // Resolved at call time, so a later setDefaultAppPackageName also affects descriptors made
        // earlier; returns null when neither value is set.
        return appPackageName != null ? appPackageName : MarketRateSDK.getInstance().getDefaultAppPackageName();
    }

    /**
     * 设置用于评分的应用包名
     * */
    public void setAppPackageName(@NotNull final String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * 获取跳转到应用评分界面的uri
     * */
    public Uri getUri() {
        return uri != null ? uri : Uri.parse(String.format("market://details?id=%s", getAppPackageName()));
    }

    /**
     * 设置跳转到应用评分界面的uri
     * */
    public void setUri(final Uri uri) {
        this.uri = uri;
    }

    /**
     * 获取用于启动评分界面的intent
     * */
    @Override
    public Intent getRateIntent() {
        Intent intent = new Intent();
        // The explicit component means only this activity in this market package receives the
        // intent.
        intent.setClassName(getMarketPackageName(),
                getActivityClassName());
        intent.setData(getUri());
        return intent;
    }
}
