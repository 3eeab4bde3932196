package com.taobao.android.remoteobject.upload;

/**
 * What an upload reports: its progress (0 to 1), the address of the stored file, or its failure.
 */
public interface UploadCallback {

    void progress(float percent);

    void success(String url);

    void failed(UploadException ex);
}
