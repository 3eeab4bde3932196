/*
 * Shared string constants: the name of the settings cache file, the charset name, status strings
 * such as "200", "SUCCESS", "FAIL" and "NEED_RELOGIN", and key names for the last chosen city and
 * time, the GPS city, an alert flag and a page-leave marker.
 */
package com.taobao.fleamarket.constant;

public class Constants {

	/**
	 * FishApplicationInfo.getSettingDO reads this file from the app cache directory when the DAO
	 * load gives no settings.
	 */
	public static final String SETTING_FILE = "my.data";

    public static final String chartCode = "UTF-8";
	public static final String SUCCESS = "200";
	public static final String NEED_VERIFY = "NEED_VERIFY";
	public static final String MTOP_SUCCESS = "SUCCESS";
	public static final String NEED_RELOGIN = "NEED_RELOGIN";
	public static final String FAIL = "FAIL";
    public static final String LAST_CHOOSE_CITY = "last_choose_city";
    public static final String LAST_CHOOSE_TIME = "last_choose_time";
    public static final String LAST_GPS_CITY = "last_gps_city";
    public static final String HAS_ALERT = "has_alert";
    public static final String LAST_LEAVE_MOREFISH = "lastLeaveMoreFishPageForPool";

}
