package com.taobao.taorecorder.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

/**
 * Whether this device can record: a camera, and a system new enough for MP4 recording.
 */
public final class FeatureChecker {

    private FeatureChecker() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Camera.getNumberOfCameras() > 0;
    }

    /** No device is blocked. */
    public static boolean isBlocked() {
        return false;
    }

    /** Restricted when the device has no camera feature. */
    public static boolean isRestricted(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The too-short notice is always shown. */
    public static boolean isLimitNoticeDisabled() {
        return false;
    }
}
