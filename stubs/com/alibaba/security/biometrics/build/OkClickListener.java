// Stand-in for the face check SDK: the "begin" answer of the intro dialog; starts the screen's detector.
package com.alibaba.security.biometrics.build;

import android.content.DialogInterface;

public class OkClickListener implements DialogInterface.OnClickListener {
    private final BaseActivity2 screen;

    public OkClickListener(BaseActivity2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            Object detector = screen.getClass().getField("detector").get(screen);
            if (detector instanceof FaceDetector) {
                ((FaceDetector) detector).start();
            }
        } catch (ReflectiveOperationException e) {
            BaseActivity2.fail(screen, FaceDetector.ERROR_TIMEOUT);
        }
    }
}
