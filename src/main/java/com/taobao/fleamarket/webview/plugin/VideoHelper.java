/*
 * Carries out a page's video actions for one bridge call: create binds the context and callback,
 * then takeVideo or playVideo builds an intent and start launches it. Each path answers the
 * callback once, with success when the activity starts, or error when the context, address or
 * target app is missing.
 */
package com.taobao.fleamarket.webview.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * The page's video actions: recording hands on to the phone's camera app, playing to its video
 * player. The page is answered whether the app could be started.
 */
class VideoHelper {

    /**
     * The recording's result comes back to the hosting activity's onActivityResult under this
     * request code.
     */
    static final int REQUEST_TAKE_VIDEO = 2001;

    private final Context context;
    private final WVCallBackContext callback;

    private VideoHelper(Context context, WVCallBackContext callback) {
        this.context = context;
        this.callback = callback;
    }

    static VideoHelper create(Context context, WVCallBackContext callback) {
        return new VideoHelper(context, callback);
    }

    void takeVideo(View anchor, String params) {
        // Recording needs an Activity, since only an Activity can start another for a result;
        // start casts the context relying on this check.
        if (!(context instanceof Activity)) {
            callback.error();
            return;
        }
        start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), true);
    }

    void playVideo(String params) {
        String url = null;
        try {
            url = JSONObject.parseObject(params).getString("url");
        } catch (Exception e) {
            // no JSON: no address
        }
        // A missing or empty url, as with params "{}" or text that is not JSON, is answered with
        // error before any intent is made.
        if (url == null || url.length() == 0 || context == null) {
            callback.error();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        start(intent, false);
    }

    private void start(Intent intent, boolean forResult) {
        try {
            if (forResult) {
                ((Activity) context).startActivityForResult(intent, REQUEST_TAKE_VIDEO);
            } else {
                // Outside an Activity, startActivity needs FLAG_ACTIVITY_NEW_TASK, or Android
                // refuses the start.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            callback.success();
        } catch (ActivityNotFoundException e) {
            callback.error();
        }
    }
}
