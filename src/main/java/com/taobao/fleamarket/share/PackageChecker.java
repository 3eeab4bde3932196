package com.taobao.fleamarket.share;

import android.app.Activity;

/**
 * Opens the share menu for what a web page asks to share.
 */
public class PackageChecker {

    public static void showShare(Activity activity, String bizType, String bizId, String link, ShareParam shareParam) {
        if (activity == null || shareParam == null) {
            return;
        }
        ShareSDK.getInstance(activity, bizType, bizId, shareParam).addLink(link).show();
    }
}
