/*
 * Descriptor whose market package, activity class and extras are all set by the caller, so the SDK
 * can target a market without a dedicated subclass. The SDK matches it against installed packages
 * through getMarketPackageName.
 */
package com.taobao.android.marketrate.marketapp;

import android.content.Intent;

import com.taobao.android.marketrate.AppMarketInfo;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义应用市场信息
 * */
public class CustomAppMarketInfo extends AbstractAppMarketInfo implements AppMarketInfo {
    /**
     * 应用市场包名
     * */
    @NotNull
    private String marketPackageName;

    /**
     * 评分界面的className
     * */
    @NotNull
    private String activityClassName;

    /**
     * 额外参数
     * */
    private Map<String, String> extra;

    /**
     * 获取应用市场包名
     * */
    @Override
    @NotNull
    public String getMarketPackageName() {
        // Should be set before the descriptor is queried, since the SDK looks up this name among
        // installed packages.
        return marketPackageName;
    }

    /**
     * 设置应用市场包名
     * */
    public void setMarketPackageName(@NotNull final String marketPackageName) {
        this.marketPackageName = marketPackageName;
    }

    /**
     * 获取评分界面的className
     * */
    @Override
    @NotNull
    public String getActivityClassName() {
        return activityClassName;
    }

    /**
     * 设置评分界面的className
     * */
    public void setActivityClassName(@NotNull final String activityClassName) {
        this.activityClassName = activityClassName;
    }

    /**
     * 设置额外的参数
     * */
    public void setExtra(final Map<String, String> extra) {
        // The map is stored, not copied, so later changes to it appear in intents built
        // afterwards.
        this.extra = extra;
    }

    @Override
    public Intent getRateIntent() {
        Intent intent = super.getRateIntent();
        // A null or empty map adds nothing; otherwise each entry becomes a String extra on top of
        // the base component and URI.
        if(extra != null && !extra.isEmpty()) {
            for(Map.Entry<String, String> entry : extra.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }
}
