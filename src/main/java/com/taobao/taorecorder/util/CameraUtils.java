/*
 * Static helpers for android.hardware.Camera. openCamera opens a camera by facing. The other
 * methods read the supported lists from a Camera.Parameters and write a setting only when the
 * device supports it. They change only the Parameters object; the caller must pass it to the
 * camera's setParameters before anything takes effect.
 */
package com.taobao.taorecorder.util;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Opens a camera by facing and sets its focus, frame rate, flash and preview size.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /** Opens the first camera of the facing, or null when there is none or it is busy. */
    public static Camera openCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first camera with the wanted facing. If that one fails to open,
        // the method returns null without trying another camera of the same facing.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static void setFocusArea(Camera.Parameters parameters, Rect area) {
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            // A single area with the top weight, 1000. The rect uses the camera's -1000..1000
            // coordinate space.
            areas.add(new Camera.Area(area, 1000));
            parameters.setFocusAreas(areas);
        }
    }

    /** Sets the supported rate closest to the one asked for. */
    public static void setPreviewFrameRate(Camera.Parameters parameters, int rate) {
        List<Integer> rates = parameters.getSupportedPreviewFrameRates();
        if (rates == null || rates.isEmpty()) {
            return;
        }
        // The strict comparison means ties keep the earlier rate. Asking for 24 from [15, 20, 30]
        // gives distances 9, 4 and 6, so 20 is set.
        int best = rates.get(0);
        for (int r : rates) {
            if (Math.abs(r - rate) < Math.abs(best - rate)) {
                best = r;
            }
        }
        parameters.setPreviewFrameRate(best);
    }

    /** Continuous video focus where supported, else auto. */
    public static void setFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        // If neither mode is supported, the focus mode is left unchanged.
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /**
     * The preview sizes at least minWidth by minHeight (either way round), smallest first.
     */
    public static Camera.Size[] getPreviewSizes(Camera.Parameters parameters, int minWidth, int minHeight) {
        List<Camera.Size> result = new ArrayList<Camera.Size>();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                int big = Math.max(s.width, s.height);
                int small = Math.min(s.width, s.height);
                // The long side is checked against the larger minimum and the short side against
                // the smaller one, so orientation doesn't matter. With minimums of 720 and 1280,
                // 1280x720 and 1920x1080 pass, but 960x720 fails.
                if (big >= Math.max(minWidth, minHeight) && small >= Math.min(minWidth, minHeight)) {
                    result.add(s);
                }
            }
        }
        Collections.sort(result, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                // Sorted by pixel count, ascending. Collections.sort is stable, so sizes with
                // equal area keep their supported order.
                return a.width * a.height - b.width * b.height;
            }
        });
        return result.toArray(new Camera.Size[result.size()]);
    }

    public static boolean isFlashOn(Camera.Parameters parameters) {
        // Only torch mode counts as on; the on and auto flash modes read as off.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
    }

    public static void setFlash(Camera.Parameters parameters, boolean on) {
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A mode the device doesn't list is skipped. This includes a device that returns a null
        // list, so the flash setting stays as it was.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }
}
