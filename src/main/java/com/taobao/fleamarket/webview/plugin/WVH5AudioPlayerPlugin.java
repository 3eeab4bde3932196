/*
 * Plays or stops audio for the page through the shared ResourceReleaser instance. play parses
 * voiceUrl from the JSON params and hands it over, stop halts playback, and other actions return
 * false.
 */
package com.taobao.fleamarket.webview.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.util.ResourceReleaser;

import java.io.Serializable;

public class WVH5AudioPlayerPlugin extends WVApiPlugin {

    public static final String PLUGIN_NAME = "H5AudioPlayer";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean result = true;
        if ("play".equals(action)) {
            String voiceUrl = getVoiceUrl(params);
            play(voiceUrl, callback);
        } else if ("stop".equals(action)) {
            stop();
        } else {
            result = false;
        }

        return result;
    }

    private void stop() {
        ResourceReleaser.getInstance(mContext).stop();
    }

    private void play(String voiceUrl, WVCallBackContext callback) {
        if (voiceUrl != null) {
            // Success is sent before playback is requested, so it only confirms that the request
            // was accepted; when voiceUrl is absent, no callback fires at all.
            callback.success();
            ResourceReleaser.getInstance(mContext).play(voiceUrl);
        }
    }

    private String getVoiceUrl(String params) {
        // Only voiceUrl is read; metaInfo and playIdentifier are parsed but not used here.
        H5AudioPlayerParams h5AudioPlayerParams = JSON.parseObject(params, H5AudioPlayerParams.class);
        return h5AudioPlayerParams.voiceUrl;
    }

    public static class H5AudioPlayerParams implements Serializable {
        public String voiceUrl;
        public long metaInfo;
        public String playIdentifier;
    }
}
