// Stand-in for the face check SDK: the check needs a front camera; without one it fails with
// error code 101.
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.content.pm.PackageManager;

public class ActivityEnvironmentChecker extends EnvironmentChecker {
    public static final int ERROR_NO_CAMERA = 101;
    private final Activity activity;
    private int errorCode;

    public ActivityEnvironmentChecker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean check() {
        boolean ok = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        errorCode = ok ? 0 : ERROR_NO_CAMERA;
        return ok;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
