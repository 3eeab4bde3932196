/*
 * Keeps one process-wide instance, reached through getInstance, that holds the Application, the
 * channel and the strategies the host supplies. getContext returns null until init has run. Each
 * strategy getter returns null until its setter runs, and a later setter call replaces the earlier
 * value.
 */
package com.taobao.taolive;

import android.app.Application;
import android.content.Context;

import com.taobao.taolive.thirdparty.IGoodsPackageStrategy;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.thirdparty.ILoginStrategy;
import com.taobao.taolive.thirdparty.IShareStrategy;

/**
 * Holds the live module's application context and the strategies that the host app hands in
 * (image loading, login, share, goods package).
 */
public class TaoLiveContext {

    /**
     * Created on the first getInstance call and never cleared.
     */
    private static TaoLiveContext sInstance;

    private Application mApplication;
    private String mChannel;
    private IImageStrategy mImageStrategy;
    private ILoginStrategy mLoginStrategy;
    private IShareStrategy mShareStrategy;
    private IGoodsPackageStrategy mGoodsPackageStrategy;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized TaoLiveContext getInstance() {
        if (sInstance == null) {
            sInstance = new TaoLiveContext();
        }
        return sInstance;
    }

    /**
     * Goes through getInstance, so it also creates the instance; a second call replaces the stored
     * Application.
     */
    public static void init(Application application) {
        getInstance().mApplication = application;
    }

    /**
     * Returns the Application handed to init, typed as Context.
     */
    public Context getContext() {
        return mApplication;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public IImageStrategy getImageStrategy() {
        return mImageStrategy;
    }

    public void setImageStrategy(IImageStrategy strategy) {
        mImageStrategy = strategy;
    }

    public ILoginStrategy getLoginStrategy() {
        return mLoginStrategy;
    }

    public void setLoginStrategy(ILoginStrategy strategy) {
        mLoginStrategy = strategy;
    }

    public IShareStrategy getShareStrategy() {
        return mShareStrategy;
    }

    public void setShareStrategy(IShareStrategy strategy) {
        mShareStrategy = strategy;
    }

    public IGoodsPackageStrategy getGoodsPackageStrategy() {
        return mGoodsPackageStrategy;
    }

    public void setGoodsPackageStrategy(IGoodsPackageStrategy strategy) {
        mGoodsPackageStrategy = strategy;
    }
}
