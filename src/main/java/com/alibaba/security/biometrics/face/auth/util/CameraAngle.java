package com.alibaba.security.biometrics.face.auth.util;

import android.hardware.Camera;

/** How far the front camera's picture is turned from the screen, in degrees; 0 without one. */
public class CameraAngle {
    @SuppressWarnings("deprecation")
    public static int getAngle() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return info.orientation;
            }
        }
        return 0;
    }
}
