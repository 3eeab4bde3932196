// Stand-in for the payment SDK's JSON object: hands on to org.json, with the SDK's error type
// and its toJSONString().
package com.alipay.android.app.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JSONObject extends org.json.JSONObject {
    public JSONObject() {
        super();
    }

    public JSONObject(String json) throws JSONException {
        super(wrapParse(json));
    }

    private static Map<String, Object> wrapParse(String json) throws JSONException {
        try {
            return toMap(new org.json.JSONObject(json));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        } catch (NullPointerException e) {
            throw new JSONException("null text");
        }
    }

    private static Map<String, Object> toMap(org.json.JSONObject o) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        Iterator<String> it = o.keys();
        while (it.hasNext()) {
            String k = it.next();
            m.put(k, o.opt(k));
        }
        return m;
    }

    private JSONObject(Map<String, Object> map) {
        super(map);
    }

    /** An org.json object as this type (null stays null). */
    public static JSONObject from(org.json.JSONObject o) {
        if (o == null || o instanceof JSONObject) {
            return (JSONObject) o;
        }
        return new JSONObject(toMap(o));
    }

    @Override
    public JSONObject optJSONObject(String name) {
        return from(super.optJSONObject(name));
    }

    @Override
    public String getString(String name) throws JSONException {
        try {
            return super.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        try {
            super.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        return put(name, (Object) value);
    }

    public String toJSONString() {
        return toString();
    }
}
