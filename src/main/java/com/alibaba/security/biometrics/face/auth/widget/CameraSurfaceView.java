package com.alibaba.security.biometrics.face.auth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.alibaba.security.biometrics.build.CameraSurfaceListener;

/** The surface that the camera preview draws on; the listener runs the camera. */
public class CameraSurfaceView extends SurfaceView {
    private CameraSurfaceListener listener;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceViewListener(CameraSurfaceListener listener) {
        this.listener = listener;
    }
}
