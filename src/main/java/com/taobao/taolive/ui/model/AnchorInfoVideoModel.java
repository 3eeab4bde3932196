package com.taobao.taolive.ui.model;

import com.taobao.taolive.business.common.TypedObject;

/**
 * One of an anchor's lives or replays: its feed, title, cover, when it was made, how many watched,
 * and the page that plays it.
 */
public class AnchorInfoVideoModel extends TypedObject {
    public String feedId;
    public String title;
    public String coverImg;
    public long createTime;
    public long viewCount;
    public String nativeFeedDetailUrl;
}
