package com.taobao.avplayer;

/**
 * The player's version, sent with its requests.
 */
public final class SdkInfo {

    public static final String VERSION = "1.0.0";

    private SdkInfo() {
    }
}
