/*
 * Handles the openNative bridge action: it reads url from the JSON params, checks with JumpUtil
 * that the app can open that address, and then has JumpUtil open it.
 */
package com.taobao.fleamarket.webview.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.activity.jump.JumpUtil;

/** Lets a page open one of the app's own screens by its address ({@code {"url": "fleamarket://..."}}). */
public class WVNativePlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"openNative".equals(action)) {
            return false;
        }
        String url = null;
        try {
            JSONObject json = JSON.parseObject(params);
            url = json == null ? null : json.getString("url");
        } catch (Exception e) {
            // not JSON: no address
        }
        // A refused address still returns true, because the action itself is handled and the page
        // hears the refusal through error, while false would mean the action is unknown.
        if (url == null || mContext == null || !JumpUtil.isJumpScheme(mContext, url)) {
            callback.error();
            return true;
        }
        JumpUtil.jump(mContext, url);
        callback.success();
        return true;
    }
}
