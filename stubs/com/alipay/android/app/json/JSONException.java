// Stand-in for the payment SDK's JSON error: an org.json error under the SDK's name.
package com.alipay.android.app.json;

public class JSONException extends org.json.JSONException {
    public JSONException(String message) {
        super(message);
    }
}
