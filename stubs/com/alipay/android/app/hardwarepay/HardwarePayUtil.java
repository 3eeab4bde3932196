// Stand-in for the payment SDK: fingerprint and bracelet payment; there is no such hardware service here, so every
// request answers "not supported".
package com.alipay.android.app.hardwarepay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HardwarePayUtil {
    public static final String NOT_SUPPORTED = "{\"result\":\"not_supported\"}";
    private static final HardwarePayUtil INSTANCE = new HardwarePayUtil();

    public static HardwarePayUtil getInstance() {
        return INSTANCE;
    }

    public String createRequestJson(int type, int version, int protocol, String data) {
        try {
            return new JSONObject().put("type", type).put("version", version).put("protocol", protocol).put("data", data).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public String execute(Context context, int type, Object request) {
        return NOT_SUPPORTED;
    }

    public String execute(Context context, int type, Object request, Object callback) {
        return NOT_SUPPORTED;
    }
}
