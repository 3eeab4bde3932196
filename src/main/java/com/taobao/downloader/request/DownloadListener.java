/*
 * Callbacks for a request's caller: per-key finish and error, percentage progress, overall
 * success, state changes, and network-limit prompts answered with a cancel flag.
 */
package com.taobao.downloader.request;

public interface DownloadListener {
    void onDownloadFinish(String key, String path);
    void onDownloadProgress(int percent);
    void onNetworkLimit(int code, DownloadRequest request, NetworkLimitCallback callback);
    void onFinish(boolean isSuccess);
    void onDownloadError(String key, int code, String errorMsg);
    void onDownloadStateChange(String url, boolean isSuccess);

    public interface NetworkLimitCallback {
        void hasChangeParams(boolean isCancel);
    }
}
