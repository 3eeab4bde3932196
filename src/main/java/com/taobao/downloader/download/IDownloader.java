/*
 * Contract for a downloader that runs one Task, reports to an IListener, and can be paused or
 * cancelled.
 */
package com.taobao.downloader.download;

import com.taobao.downloader.manager.task.Task;

public interface IDownloader {
    void download(Task task, IListener listener);

    void pause();

    void cancel();
}
