// Stand-in for the risk-data SDK: counts the user's touches, clicks, focus changes and key input
// per page in memory; getData gives them as JSON. Nothing is uploaded.
package com.alipay.rdssecuritysdk.face;

import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RDSInfoSDK {
    private static Context context;
    private static final Map<String, String> page = new HashMap<String, String>();
    private static int touches;
    private static int clicks;
    private static int focusChanges;
    private static int keys;

    public static void setMcontext(Context c) {
        context = c;
    }

    public static synchronized void onPage(Context c, Map<String, String> pageInfo) {
        page.clear();
        if (pageInfo != null) {
            page.putAll(pageInfo);
        }
        touches = clicks = focusChanges = keys = 0;
    }

    public static synchronized void onTouchScreen(View v, MotionEvent event) {
        touches++;
    }

    public static synchronized void onControlClick(View v) {
        clicks++;
    }

    public static synchronized void onFocusChange(View v, boolean hasFocus) {
        focusChanges++;
    }

    public static synchronized void onKeyDown(EditText view, Editable text) {
        keys++;
    }

    public static synchronized String getData() {
        try {
            JSONObject o = new JSONObject();
            o.put("page", new JSONObject(page));
            o.put("touch", touches).put("click", clicks).put("focus", focusChanges).put("key", keys);
            return o.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
