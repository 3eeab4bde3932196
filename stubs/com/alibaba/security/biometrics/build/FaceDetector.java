// Stand-in for the face check SDK's detector: there is no face detection engine, so it never
// passes a face; once started it reports failure (code 102) after the detection time runs out.
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

public class FaceDetector {
    public interface DetectListener {
        void onTipChanged(int tip);

        void onFailed(int bizCode, AuthParams authParams);

        void onPassed(AuthParams authParams);
    }

    public static final int ERROR_TIMEOUT = 102;
    public static final long DETECT_TIME_MS = 20000;

    private final AuthParams authParams;
    private final AuthState authState;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DetectListener listener;
    private Rect displayRect;

    public FaceDetector(Context context, AuthParams authParams, AuthState authState) {
        this.authParams = authParams;
        this.authState = authState;
    }

    public void setDetectListener(DetectListener listener) {
        this.listener = listener;
    }

    public void setDisplayRect(Rect rect) {
        this.displayRect = rect;
    }

    public void start() {
        if (authState.getState() == AuthState.DETECTING) {
            return;
        }
        authState.setState(AuthState.DETECTING);
        if (listener != null) {
            listener.onTipChanged(1002);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stop();
                if (listener != null) {
                    listener.onFailed(ERROR_TIMEOUT, authParams);
                }
            }
        }, DETECT_TIME_MS);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        authState.setState(AuthState.FINISHED);
    }
}
