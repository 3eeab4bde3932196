package com.alibaba.security.biometrics.face.auth.camera;

/** The size of the camera preview once it runs; zero until then. */
public class PreviewInfo {
    private static final PreviewInfo instance = new PreviewInfo();
    private int previewWidth;
    private int previewHeight;

    public static PreviewInfo getInstance() {
        return instance;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }
}
