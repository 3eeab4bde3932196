package com.taobao.downloader.manager.task;

/**
 * One file to download: its url, where it is stored and how the download ended.
 */
public class Task {
    public String url;
    public String storeFilePath;
    public boolean success;
    public int errorCode;
    public String errorMsg;
}
