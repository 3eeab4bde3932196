// Stand-in for the payment SDK: merges two JSON objects (the second's keys win).
package com.alipay.android.app.util;

import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;

import java.util.Iterator;

public class JsonUtils {
    public static JSONObject merge(JSONObject a, org.json.JSONObject b) {
        JSONObject out = new JSONObject();
        try {
            for (org.json.JSONObject src : new org.json.JSONObject[]{a, b}) {
                if (src == null) {
                    continue;
                }
                Iterator<String> it = src.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    out.put(k, src.opt(k));
                }
            }
        } catch (JSONException e) {
            // keys and values come from valid objects
        }
        return out;
    }
}
