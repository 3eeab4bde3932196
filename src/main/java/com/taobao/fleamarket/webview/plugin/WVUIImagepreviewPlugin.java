/*
 * Lets web page script open a full-screen image viewer: execute parses the JSON params of the
 * showImagepreview action into WVImageParams, then starts FullScreenDetailActivity with the image
 * list and start position as Intent extras.
 */
package com.taobao.fleamarket.webview.plugin;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.annotation.track.event.ActionTracker;
import com.taobao.fleamarket.detail.activity.FullScreenDetailActivity;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WVUIImagepreviewPlugin extends WVApiPlugin {
    public static final String PLUGIN_NAME = "WVUIImagepreview";
    /**
     * Bean that fastjson fills from the params JSON keys images and position; a missing position
     * stays 0.
     */
    public static class WVImageParams implements Serializable {
        private List<String> images;
        private int position;

        public List<String> getImages() {
            return images;
        }
        public void setImages(List<String> images) {
            this.images = images;
        }
        public int getPosition() {
            return position;
        }
        public void setPosition(int position) {
            this.position = position;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean isSuccess = false;
        // Only this action is handled; any other action returns false.
        if ("showImagepreview".equals(action)) {
            if (mContext instanceof ItemDetailActivity) {
                ActionTracker.getInstance().trackEvent(mContext, "feeds", "Pic");
            }
            WVImageParams imageParams = JSON.parseObject(params, WVImageParams.class);
            // The cast to ArrayList lets the list go into the Intent as a Serializable extra.
            // Example: params {"images":["a","b"],"position":1} gives extras position 1 and
            // imageUrls [a, b].
            ArrayList<String> urlList = (ArrayList<String>)imageParams.getImages();
            int pos = imageParams.getPosition();
            Intent intent = new Intent(mContext, FullScreenDetailActivity.class);
            intent.putExtra("position", pos);
            intent.putExtra("imageUrls", urlList);
            mContext.startActivity(intent);
            isSuccess = true;
        }
        return isSuccess;
    }
}
