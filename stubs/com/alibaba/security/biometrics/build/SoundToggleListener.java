// Stand-in for the face check SDK: the sound control; switches the screen's prompt sound option.
package com.alibaba.security.biometrics.build;

import android.view.View;

public class SoundToggleListener implements View.OnClickListener {
    private final BaseActivity2 screen;
    private boolean on = true;

    public SoundToggleListener(BaseActivity2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        on = !on;
        screen.getSettings().getOptions().putBoolean("K_SOUNDON", on);
    }
}
