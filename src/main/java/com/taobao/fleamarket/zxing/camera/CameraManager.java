/*
 * Holds the scanner's camera in one process-wide instance: init creates it once, get hands it out,
 * and destroy releases the camera and drops the instance. A caller opens the driver on a surface,
 * starts the preview, and then asks for single frames and focus passes. The previewing flag lets
 * frame and focus requests through only while a preview runs, and closeDriver stops the preview
 * before it releases the camera.
 */
package com.taobao.fleamarket.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: opens the device camera on the preview surface and hands single preview
 * frames and auto-focus results to the decoding handlers.
 */
public final class CameraManager {

    /**
     * Delay before an auto-focus result is delivered. CaptureActivityHandler asks to focus again
     * on each result, so this sets a focus cycle of about every 1.5 seconds.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept so the instance does not hold on to the calling
            // activity; later calls to init are ignored until destroy.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public static void destroy() {
        if (cameraManager != null) {
            cameraManager.closeDriver();
            cameraManager = null;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open opens the first back-facing camera and returns null when there is none;
            // that case is turned into an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback first keeps a frame requested earlier from arriving
            // after the preview has stopped.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message: arg1 width, arg2 height, obj the YUV bytes.
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    // The size is read from the camera's current parameters, so the receiver knows
                    // the width and height of the YUV bytes.
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    if (handler != null && data != null && size != null) {
                        handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Focuses once; the result reaches handler as message after a pause, so focusing repeats.
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    if (handler != null) {
                        handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTO_FOCUS_INTERVAL_MS);
                    }
                }
            });
        }
    }
}
