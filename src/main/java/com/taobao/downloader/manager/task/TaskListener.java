/*
 * Adds callbacks to IListener for a download starting or stopping, and for a network limit
 * answered through a NetworkLimitCallback.
 */
package com.taobao.downloader.manager.task;

import com.taobao.downloader.download.IListener;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;

public interface TaskListener extends IListener {
    void onDownloadStateChange(String ticket, boolean isStart);
    void onNetworkLimit(int code, DownloadRequest request, DownloadListener.NetworkLimitCallback callback);
}
