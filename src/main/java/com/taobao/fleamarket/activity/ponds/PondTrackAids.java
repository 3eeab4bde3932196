/*
 * Keeps string tracking values in one process-wide instance. Values are stored and read only while
 * tracking is on, between start and pause, and destroy empties them.
 */
package com.taobao.fleamarket.activity.ponds;

import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PondTrackAids {
	/**
	 * volatile lets the double-checked lazy creation in getInstance publish a fully built object.
	 */
	private static volatile PondTrackAids instance = null;
	private Map<String, String> trackInfo;
	private boolean isTracking;
	//当前页面Tab名称
	public static final String INFO_CURRENT_TAB_NAME = "current_tab_name";
	public static PondTrackAids getInstance() {
		if (null == instance) {
			synchronized (PondTrackAids.class) {
				if (null == instance) instance = new PondTrackAids();
			}
		}
		return instance;
	}
	protected PondTrackAids() {
		if (null == trackInfo) {
			trackInfo = new HashMap<String, String>();
		}
	}

	/**
	 * Ignores writes while paused, and any empty key or value.
	 */
	public void setTrackInfo(String key, String value) {
		if (!isTracking) return;
		if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) return;
		trackInfo.put(key, value);
	}

	/**
	 * Returns an empty string while paused or for an empty key; an absent key yields null from the
	 * map.
	 */
	public String getTrackInfo(String key) {
		if (!isTracking) return "";
		if (StringUtil.isEmpty(key)) return "";
		return trackInfo.get(key);
	}

	public void pause() {
		isTracking = false;
	}

	public void start() {
		isTracking = true;
	}

	/**
	 * Clears the stored values but leaves the tracking flag unchanged.
	 */
	public void destroy() {
		trackInfo.clear();
	}
}
