/*
 * Sets up the UT analytics and AppMonitor reporting SDKs for the application from the values in
 * EnvUtil.ENV_PROPERTIES. initTBS runs every step inside one try. An exception therefore stops the
 * remaining steps; it is printed and sent as a custom event that carries the error message.
 */
package com.taobao.fleamarket.init;

import android.app.Application;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.Utils;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 统计底层初始化
 */
public class FishStatisticInitConfig {

    public static void initTBS(Application application){
        try {
            UTAnalytics.getInstance().setContext(application);
            UTAnalytics.getInstance().setAppApplicationInstance(application);
            UTAnalytics.getInstance().setChannel(EnvUtil.ENV_PROPERTIES.getTtid());
            UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(EnvUtil.ENV_PROPERTIES.getAppKey()));
            // Debug mode follows the environment's debug flag; release builds leave it at the SDK
            // default.
            if(EnvUtil.ENV_PROPERTIES.getDebug()){
                UTAnalytics.getInstance().turnOnDebug();
            }

            UTPageHitHelper.getInstance().turnOffAutoPageTrack();

            UTAnalytics.getInstance().setCrashCaughtListener(
                    new IUTCrashCaughtListner() {
                        @Override
                        public Map<String, String> onCrashCaught(
                                Thread t, Throwable e) {
                            // Runs on the crashing thread and adds only values that are not null,
                            // so the returned map can be empty.
                            Map<String,String> lMap = new HashMap<String,String>();
                            String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
                            if (pageName != null) {
                                lMap.put("_pageName", pageName);
                            }
                            String pname = Utils.getCurProcessName();
                            if (pname != null) {
                                lMap.put("_proc", pname);
                            }
                            return lMap;
                        }
                    });

            // AppMonitor is configured only after every UT step succeeds; its channel comes from
            // getChannal, while the UT channel above uses the ttid.
            AppMonitor.init(application);
            AppMonitor.setRequestAuthInfo(true, EnvUtil.ENV_PROPERTIES.getAppKey(), null);
            AppMonitor.setChannel(EnvUtil.ENV_PROPERTIES.getChannal());
        }catch (Throwable e){
            e.printStackTrace();
            Properties properties = new Properties();
            // The message is concatenated as is, so a null message shows as the text null.
            properties.put("initTBS", "初始化埋点失败:"+e.getMessage());
            TBS.Ext.commitEvent("i10003", properties);
        }
    }

    public static void releaseTBS(){

    }

}
