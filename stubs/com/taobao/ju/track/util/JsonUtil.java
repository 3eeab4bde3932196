package com.taobao.ju.track.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Reads a flat JSON object into a map of strings; null for blank or unreadable text. */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static Map<String, String> jsonToMap(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj == null) {
                return null;
            }
            Map<String, String> out = new HashMap<String, String>();
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                out.put(e.getKey(), e.getValue() == null ? null : obj.getString(e.getKey()));
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
