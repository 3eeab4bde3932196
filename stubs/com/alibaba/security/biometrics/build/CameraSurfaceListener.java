// Stand-in for the face check SDK: told when the camera preview is ready; fits the preview into
// the screen's circle and records the preview's size, through the screen's entry points.
package com.alibaba.security.biometrics.build;

public class CameraSurfaceListener {
    private final BaseActivity2 screen;

    public CameraSurfaceListener(BaseActivity2 screen) {
        this.screen = screen;
    }

    public void onSurfaceChanged() {
        BaseActivity2.callEntry(screen, "doPutPreviewExtras");
        BaseActivity2.callEntry(screen, "doFitInView");
    }
}
