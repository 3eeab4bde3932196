/*
 * JS bridge plugin named "Base" that handles the openWindow action itself and passes every other
 * action to WVBase. openWindow parses the JSON params into BasePluginParams, may finish the
 * hosting WebHybridActivity, then opens pluginParams.url through WebHybridLauncher and reports
 * success. Any exception on that path goes back to the page as an error carrying its message.
 */
package com.taobao.fleamarket.webview.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.api.WVBase;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.io.Serializable;

public class BasePlugin extends WVBase {

    public static final String PLUGIN_NAME = "Base";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // This is true for openWindow whether or not the window opened; failures reach the page
        // through the callback instead.
        boolean result = true;

        if ("openWindow".equals(action)) {
            openWindow(callback, params);
        } else {
            result = super.execute(action, params, callback);
        }

        return result;
    }

    public final void openWindow(WVCallBackContext context, String params) {
        try {
            BasePluginParams pluginParams = JSON.parseObject(params, BasePluginParams.class);
            /**
             * 如果传递了popBeforeOpen字段，且为true，并且所在Activity为WebHybridActivity，那么在打开新窗口前，会先关闭掉当前的已知Activity
             */
            if (pluginParams.popBeforeOpen != null && pluginParams.popBeforeOpen && mContext instanceof WebHybridActivity) {
                WebHybridActivity activity = (WebHybridActivity) mContext;
                activity.finish();
            }
            // The launch follows finish, because finish only schedules the close and mContext
            // still works as the launching Context.
            WebHybridLauncher.start(mContext, pluginParams.url);
            context.success();
        } catch (Throwable throwable) {
            context.error(throwable.getMessage());
        }
    }

    public static class BasePluginParams implements Serializable {
        public String url;
        /**
         * Boxed so that a missing field stays null, which the check in openWindow treats like
         * false.
         */
        public Boolean popBeforeOpen;
    }
}
