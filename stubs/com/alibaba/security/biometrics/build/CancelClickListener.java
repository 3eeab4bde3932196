// Stand-in for the face check SDK: the "cancel" answer of the intro dialog; the user leaves (code 159).
package com.alibaba.security.biometrics.build;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    private final BaseActivity2 screen;

    public CancelClickListener(BaseActivity2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BaseActivity2.fail(screen, 159);
    }
}
