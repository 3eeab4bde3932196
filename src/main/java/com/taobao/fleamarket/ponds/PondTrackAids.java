/*
 * Holds pond tracking values in a lazily created process-wide instance, keyed by strings such as
 * the current tab name. Storing and reading work only between start and pause. The flag starts
 * off, so values written before start are dropped and reads return an empty string. destroy
 * empties the map without changing the flag.
 */
package com.taobao.fleamarket.ponds;

import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 鱼塘埋点信息的暂存
 * 
 */
public class PondTrackAids {
    public static final String INFO_CURRENT_TAB_NAME = "current_tab_name";
    private boolean isTracking;
    private Map<String, String> trackInfo;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private volatile static PondTrackAids instance;

    public static PondTrackAids getInstance() {
        if (instance == null) {
            synchronized (PondTrackAids.class) {
                if (instance == null) {
                    instance = new PondTrackAids();
                }
            }
        }
        return instance;
    }

    protected PondTrackAids() {
        if (trackInfo == null) {
            trackInfo = new HashMap<String, String>();
        }
    }

    public void setTrackInfo(String key, String value) {
        if (!isTracking) {
            return;
        }
        // Empty keys or values are ignored rather than stored.
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
            trackInfo.put(key, value);
        }
    }

    public String getTrackInfo(String key) {
        if (!isTracking) {
            return "";
        }
        if (StringUtil.isEmpty(key)) {
            return "";
        }
        // A key that was never stored returns null here, unlike the empty string returned while
        // paused.
        return trackInfo.get(key);
    }

    public void pause() {
        isTracking = false;
    }

    public void start() {
        isTracking = true;
    }

    public void destroy() {
        trackInfo.clear();
    }

}
