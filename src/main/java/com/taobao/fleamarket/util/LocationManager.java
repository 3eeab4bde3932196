package com.taobao.fleamarket.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.constant.FishApplicationInfo;

/**
 * Where the user is and how the app is set, as the newer screens read it: the location, division
 * and network state that FishApplicationInfo keeps, and the user's settings.
 */
public class LocationManager {

    private static final LocationManager INSTANCE = new LocationManager();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /** The application's context. */
    public static Context getContext() {
        return ApplicationUtil.getTaoBaoApplication();
    }

    public Context getBaseContext() {
        return ApplicationUtil.getTaoBaoApplication();
    }

    private static FishApplicationInfo info() {
        return ApplicationUtil.getFishApplicationInfo();
    }

    /** The last location found, or null. */
    public AMapLocation getLocation() {
        return info().getaMapLocation();
    }

    public AMapLocation getCurrentLocation() {
        return info().getaMapLocation();
    }

    public Division getCurrentDivision() {
        return info().getDivision();
    }

    public Double getLatitude() {
        return info().getLat();
    }

    public Double getLongitude() {
        return info().getLon();
    }

    public Boolean isWifiActive() {
        return info().isWiFiActive();
    }

    /** null: found anew on the next read. */
    public void setWifiActive(Boolean active) {
        info().setIsWiFiActive(active);
    }

    /** The user's settings (guides shown, video play, rating). */
    public SettingDO getCurrentInfo() {
        return info().getSettingDO();
    }

    public SettingDO getGuideConfig() {
        return info().getSettingDO();
    }

    public SettingDO getPlaySettings() {
        return info().getSettingDO();
    }

    /** Stores the settings. */
    public void saveGuideConfig() {
        info().updateSettingDO();
    }
}
