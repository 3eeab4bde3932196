package com.taobao.avplayer.protocol;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The interactive video's description from the gateway: its video id, track params, the
 * comprehension setting and the timeline of interactive components.
 */
public class DWInteractiveVideoObject {
    private final JSONObject mData;

    public DWInteractiveVideoObject(JSONObject data) {
        mData = data;
    }

    public String getVideoId() {
        return mData.getString("videoId");
    }

    public JSONObject getUtParams() {
        return mData.getJSONObject("utParams");
    }

    public JSONObject getComprehensionType() {
        return mData.getJSONObject("comprehensionType");
    }

    /**
     * Each entry: startTime and endTime in ms, utParams, and a portrait and a landscape component
     * (layout "relative" or "absolute", align, url).
     */
    public JSONArray getTimeline() {
        return mData.getJSONArray("timeline");
    }
}
