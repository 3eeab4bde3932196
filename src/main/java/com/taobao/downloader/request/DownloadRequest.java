package com.taobao.downloader.request;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to download files: their urls, the folder they go to and the listener told of the
 * outcome.
 */
public class DownloadRequest {
    public List<String> urls = new ArrayList<String>();
    public String downloadPath;
    public DownloadListener listener;
}
