package com.taobao.fleamarket.application;

import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.constant.Constants;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;

/**
 * The process's state as the older screens read it: the signed-in user, the settings, the
 * display's metrics, and the location and version that FishApplicationInfo keeps.
 */
public class FleamarketContextCache {

    /** The signed-in user when one is set; getUserLoginInfo gives the login session's otherwise. */
    public static UserLoginInfo userLoginInfo;

    private static SettingDO settingDO;

    private float density;
    private int densityDpi;
    private int width;
    private int height;

    /** The app's cache folder. */
    public static String getCacheDir() {
        return ApplicationUtil.getCacheDir();
    }

    /** The settings last set, else the stored ones (never null). */
    public static SettingDO getSettingDO() {
        SettingDO s = settingDO;
        return s != null ? s : ApplicationUtil.getFishApplicationInfo().getSettingDO();
    }

    /** Keeps the settings and stores them in the cache file that the stored ones are read from. */
    public static void setSettingDO(SettingDO s) {
        settingDO = s;
        if (s != null && getCacheDir() != null) {
            DataUtil.saveData(getCacheDir(), Constants.SETTING_FILE, s);
        }
    }

    /** The user set, else the one the login session holds now (its session serves the open platform too); null when nobody is signed in. */
    public UserLoginInfo getUserLoginInfo() {
        com.taobao.fleamarket.activity.login.UserLoginInfo login = com.taobao.fleamarket.activity.login.UserLoginInfo.getInstance();
        if (userLoginInfo != null || !login.isLogin()) {
            return userLoginInfo;
        }
        UserLoginInfo info = new UserLoginInfo();
        info.setUserId(login.getUserId());
        info.setNick(login.getNick());
        info.setSid(login.getSid());
        info.setTopSession(login.getSid());
        return info;
    }

    public void setUserLoginInfo(UserLoginInfo info) {
        userLoginInfo = info;
    }

    public Division getDivision() {
        return ApplicationUtil.getFishApplicationInfo().getDivision();
    }

    public Double getLat() {
        return ApplicationUtil.getFishApplicationInfo().getLat();
    }

    public Double getLon() {
        return ApplicationUtil.getFishApplicationInfo().getLon();
    }

    public String getApkVersion() {
        return ApplicationUtil.getFishApplicationInfo().getApkVersion();
    }

    public void setApkVersion(String apkVersion) {
        ApplicationUtil.getFishApplicationInfo().setApkVersion(apkVersion);
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    /** The display's width in pixels, as set at start, else as the display gives it. */
    public int getWidth() {
        return width > 0 ? width : android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
