package com.taobao.fleamarket.ui.pulltorefresh;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;

/**
 * Pull-to-refresh callbacks with empty defaults, so a subclass overrides only what it needs. Only
 * the layout id and the threshold are required.
 */
public abstract class BackLayerIndicator {


    // call this when the view has been created
    public void onViewCreated(PullToRefreshView pullToRefreshView, View indicatorView) {
    }

    public void onPullStarted() {
    }

    // call this after refresh operation is done and the view has been reset
    public void onReset() {
    }

    public void onPulled(float distance) {
    }

    public void onPullRelease() {
    }

    public void releaseToRefresh() {
    }
    
    public void release(int distance) {
    }

    public void onRefreshStarted() {
    }

    public void onRefreshComplete(OnRefreshCompleteListener listener) {
    }

    public void onReleaseToRefresh() {
    }

    public void onRefreshMinimized() {
    }

    // override this methods to return the XML resource id of your layout resource
    public abstract int getIndicatorLayoutId();


    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    // This method allows you to return a required threshold for the plugin.
    public abstract int getThreshold();
}
