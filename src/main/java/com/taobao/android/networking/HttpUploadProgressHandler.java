package com.taobao.android.networking;

/**
 * Progress of the request body: the bytes of this write, the bytes so far and the length
 * expected (-1 when unknown).
 */
public interface HttpUploadProgressHandler {

    void progress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite);
}
