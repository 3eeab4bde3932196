/*
 * Tracks the user's current city and decides when to suggest switching to the GPS-located city.
 * State lives in this singleton and is mirrored in the private "mycity" SharedPreferences. init
 * must run first: it stores the context that every save method uses and loads the cached chosen
 * city, GPS city, last choose time and alert flag. A city the user has chosen takes precedence,
 * and the GPS city fills mCurrentCity only when nothing is set.
 */
package com.taobao.fleamarket.activity.mycity;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.fleamarket.util.ApplicationUtil;

public class RequireCity {

	private Context mContext = null;
	private String mCurrentCity;
	private String mChooseCacheCity;
	private String mGPSCacheCity;
	private long mLastChooseTime;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile RequireCity _instance;

	private boolean isInited = false;
	private boolean mHasAlert = false;
	private boolean isInitedGPS = false;

	protected RequireCity() {
	}

	public static RequireCity getInstance() {
		if (_instance == null) {
			synchronized (RequireCity.class) {
				if (_instance == null) {
					_instance = new RequireCity();

				}
			}
		}
		return _instance;
	}

	public synchronized void init(Context context) {
		if (isInited)
			return;
		mContext = context;
		loadCacheCity();
		isInited = true;
	}

	public void loadCacheCity() {
		SharedPreferences sp = mContext.getSharedPreferences("mycity",
				Context.MODE_PRIVATE);
		// A null value means no city was ever chosen, and mCurrentCity then keeps its value.
		mChooseCacheCity = sp.getString("last_choose_city", null);
		if (mChooseCacheCity != null) {
			mCurrentCity = mChooseCacheCity;
		}
		mGPSCacheCity = sp.getString("last_gps_city", null);
		mLastChooseTime = sp.getLong("last_choose_time", 0);
		mHasAlert = sp.getBoolean("has_alert", false);
	}

	public void saveCity(String city, boolean isFromGPS) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"mycity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("has_alert", mHasAlert);
		if (isFromGPS) {
			editor.putString("last_gps_city", city);
			mGPSCacheCity = city;
		} else {
			editor.putString("last_choose_city", city);
			mChooseCacheCity = city;
		}
		editor.apply();
	}

	public String getCacheCity(boolean isFromGPS) {
		return isFromGPS ? mGPSCacheCity : mChooseCacheCity;
	}

	public String getCurrentGPSCity() {
		return ApplicationUtil.getFishApplicationInfo().getDivision() != null ? ApplicationUtil.getFishApplicationInfo().getDivision().city: null;
	}

	/**
	 * True in two cases. In the first, the GPS city differs from the current city, no alert is
	 * pending and the last choice is over a day old. In the second, a current city exists and the
	 * GPS city differs from it and from the cached GPS city, or no GPS city is cached. For
	 * example, current "A", cached GPS "B" and GPS now "C" gives true at once, whatever the alert
	 * flag.
	 */
	public boolean checkToChangeCity() {
		return (getCurrentGPSCity() != null
				&& !getCurrentGPSCity().equals(getCurrentCity())
				&& mHasAlert == false && isOverOneDay())
				|| (getCurrentGPSCity() != null
						&& (getCacheCity(true) != null
								&& !getCurrentGPSCity().equals(
										getCacheCity(true)) || getCacheCity(true) == null)
						&& !getCurrentGPSCity().equals(getCurrentCity()) && getCurrentCity() != null);
	}

	public void initGPSCity() {
		if (mCurrentCity == null && getCurrentGPSCity() != null) {
			mCurrentCity = getCurrentGPSCity();
		}
	}

	public String getCurrentCity() {
		return mCurrentCity;
	}

	/**
	 * Stores the choice together with the GPS city of this moment, so the second case of
	 * checkToChangeCity stays false until GPS moves; the alert flag is reset and the choose time
	 * stamped.
	 */
	public void setCurrentCity(String city) {
		if (city != null) {
			mCurrentCity = city;
			saveCity(mCurrentCity, false);
			saveCity(getCurrentGPSCity(), true);
			mHasAlert = false;
			saveTimeAndhasAlert();
		}
	}

	public void setHasAlert(boolean hasAlert) {
		this.mHasAlert = hasAlert;
		saveHasAlert();
	}

	private void saveTimeAndhasAlert() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"mycity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		mLastChooseTime = System.currentTimeMillis();
		editor.putLong("last_choose_time", mLastChooseTime);
		editor.putBoolean("has_alert", mHasAlert);
		editor.apply();
	}

	private void saveHasAlert() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"mycity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("has_alert", mHasAlert);
		editor.apply();
	}

	public void setCurrentServerCity(String city) {
		this.mCurrentCity = city;
	}

	/**
	 * Zero means no recorded choice and never counts as over a day; the limit is 86,400,000 ms.
	 */
	private boolean isOverOneDay() {
		if ((mLastChooseTime != 0)
				&& System.currentTimeMillis() - mLastChooseTime > 1000 * 60 * 60 * 24)
			return true;
		else
			return false;
	}
	
	public boolean isEqualWithCurrentCity(){
		return getCurrentGPSCity() !=null && getCurrentCity() != null && getCurrentGPSCity().equals(getCurrentCity());
	}
}
