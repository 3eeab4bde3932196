package com.taobao.taolive.ui.model;

/**
 * What a live room share carries to the host app's share strategy.
 */
public class ShareModel {
    public String feedId;
    public String title;
    public String accountId;
    public String accountName;
    public String coverImg;
    public String liveType;
}
