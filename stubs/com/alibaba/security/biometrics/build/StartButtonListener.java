// Stand-in for the face check SDK: the start control of the intro screen; opens the check screen
// through the screen's startLiveness entry point.
package com.alibaba.security.biometrics.build;

import android.view.View;

public class StartButtonListener implements View.OnClickListener {
    private final BaseActivity2 screen;

    public StartButtonListener(BaseActivity2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        BaseActivity2.callEntry(screen, "startLiveness");
    }
}
