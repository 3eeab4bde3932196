package com.taobao.fleamarket.imageview.subscriber.controller;

/**
 * The quality part of an image request: full quality on wifi, a lighter one off it.
 */
public class ControllerUtils {

    public static final String CLARITY_WIFI = "q90";
    public static final String CLARITY_MOBILE = "q50";

    public static void clarity(ImageRequestConfig config) {
        config.setClarity(config.isWiFiActive() ? CLARITY_WIFI : CLARITY_MOBILE);
    }
}
