package com.taobao.downloader.manager.task;

/**
 * The active network: type 0 none, 1 metered Wi-Fi, 2 mobile, 4 unmetered Wi-Fi; detail is the
 * Wi-Fi link speed or the mobile network type.
 */
public class NetworkState {
    public int type;
    public int detail;
}
