/*
 * Records on the request config whether WiFi is active, as reported by the application info. Any
 * failure to read it counts as not on WiFi, so later steps use the non-WiFi behaviour.
 */
package com.taobao.fleamarket.imageview.subscriber.feature;

import com.taobao.fleamarket.imageview.subscriber.controller.ImageRequestConfig;
import com.taobao.fleamarket.util.ApplicationUtil;

public class NetworkHandler {
    public static void networkStateHandler(ImageRequestConfig imageRequestConfig) {

        try {
            imageRequestConfig.setIsWiFiActive(ApplicationUtil.getFishApplicationInfo().isWiFiActive());
        } catch (Exception e) {
            imageRequestConfig.setIsWiFiActive(false);
        }

    }
}
