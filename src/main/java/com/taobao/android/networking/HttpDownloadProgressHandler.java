package com.taobao.android.networking;

/**
 * Progress of the response body: the bytes of this read, the bytes so far and the length
 * expected (-1 when unknown).
 */
public interface HttpDownloadProgressHandler {

    void progress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead);
}
