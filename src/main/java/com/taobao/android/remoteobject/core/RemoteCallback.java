package com.taobao.android.remoteobject.core;

import com.taobao.android.org.apache.http.HttpResponse;

import java.util.Map;

/**
 * What a request reports back: its response, its failure or its cancel, and the progress of
 * its body in both directions.
 */
public interface RemoteCallback {

    void onComplete(RemoteContext context, Map<String, Object> info, HttpResponse response);

    void onFailed(RemoteContext context, Map<String, Object> info, Exception exception);

    void onCanceled(RemoteContext context, Map<String, Object> info);

    void uploadProgress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite);

    void downloadProgress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead);
}
