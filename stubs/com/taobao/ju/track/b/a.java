// Replacement for the tracking library's JSON helper: a flat JSON object of track parameters as a map.
package com.taobao.ju.track.b;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class a {

    /** Each key of the JSON object with its value as text; empty for null or what isn't a JSON object. */
    public static Map<String, String> a(String json) {
        Map<String, String> out = new HashMap<String, String>();
        if (json == null || json.length() == 0) {
            return out;
        }
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                out.put(k, o.optString(k));
            }
        } catch (JSONException e) {
            // not an object: no parameters
        }
        return out;
    }
}
