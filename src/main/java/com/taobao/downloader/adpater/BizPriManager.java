/*
 * Lets a caller supply an integer priority for a given DownloadRequest.
 */
package com.taobao.downloader.adpater;

import com.taobao.downloader.request.DownloadRequest;

public interface BizPriManager {
    int getPriBy(DownloadRequest request);
}
