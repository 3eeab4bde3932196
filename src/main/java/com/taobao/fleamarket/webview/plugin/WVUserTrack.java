/*
 * Handles the ctrlClicked bridge action: it takes ctrl from the JSON params and passes it, with
 * the plugin's context, to ArchiveTracker.trackClick.
 */
package com.taobao.fleamarket.webview.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.function.archive.ArchiveTracker;

/** Lets a page record a click in the app's tracking ({@code {"ctrl": name}}). */
public class WVUserTrack extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"ctrlClicked".equals(action)) {
            return false;
        }
        String ctrl = null;
        try {
            JSONObject json = JSON.parseObject(params);
            ctrl = json == null ? null : json.getString("ctrl");
        } catch (Exception e) {
            // not JSON: nothing to record
        }
        // A missing ctrl, as with params "{}" or text that is not JSON, answers error but still
        // returns true, since the action itself is known.
        if (ctrl == null) {
            callback.error();
            return true;
        }
        ArchiveTracker.trackClick(mContext, ctrl);
        callback.success();
        return true;
    }
}
