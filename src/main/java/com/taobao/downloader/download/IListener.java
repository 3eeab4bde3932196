/*
 * Callback for download progress as a running total and for the finished Task.
 */
package com.taobao.downloader.download;

import com.taobao.downloader.manager.task.Task;

public interface IListener {
    void onProgress(long total);

    void onResult(Task tasks);
}
