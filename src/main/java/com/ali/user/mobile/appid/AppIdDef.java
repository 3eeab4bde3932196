/*
 * Maps the index chosen through setAppId to one of four app ID strings; TAOBAO is returned until
 * setAppId is called.
 */
package com.ali.user.mobile.appid;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * AppId定义
 * 
 */
@SuppressLint("UseSparseArrays")
public class AppIdDef {
    public enum AppIdIndex {
        ALIPAY_MOBILEAPP_INDEX,
        ALIPAY_MOBILECASHIER_INDEX,
        TAOBAO_INDEX,
        SELROVEL_INDEX
    }

    public static final String APPID_ALIPAY_MOBILEAPP = "ALIPAY_MOBILEAPP";

    public static final String APPID_ALIPAY_MOBILECASHIER = "ALIPAY_MOBILECASHIER";

    public static final String APPID_TAOBAO = "TAOBAO";

    public static final String APPID_SELROVEL = "SELROVEL";

    private static AppIdIndex currentIndex = AppIdIndex.TAOBAO_INDEX;

    /**
     * Keys are enum ordinals, so the puts must follow AppIdIndex order; e.g. TAOBAO_INDEX has
     * ordinal 2, which maps to TAOBAO.
     */
    private static final Map<Integer, String>   appIdMap = new HashMap<Integer, String>();

    static {
        appIdMap.put(0, APPID_ALIPAY_MOBILEAPP);
        appIdMap.put(1, APPID_ALIPAY_MOBILECASHIER);
        appIdMap.put(2, APPID_TAOBAO);
        appIdMap.put(3, APPID_SELROVEL);
    }

    /**
     * Passing null makes currentAppId throw a NullPointerException when it calls ordinal().
     */
    public static void setAppId(AppIdIndex appIdIndex) {
        currentIndex = appIdIndex;
    }

    public static String currentAppId() {
        return appIdMap.get(currentIndex.ordinal());
    }
}
