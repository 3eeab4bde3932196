// Stand-in for the face check SDK: the back control; the user leaves the check (code 159).
package com.alibaba.security.biometrics.build;

import android.view.View;

public class BackButtonListener implements View.OnClickListener {
    private final BaseActivity2 screen;

    public BackButtonListener(BaseActivity2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        BaseActivity2.fail(screen, 159);
    }
}
