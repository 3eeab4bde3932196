package com.taobao.fleamarket.share;

import com.ut.share.SharePlatform;

/**
 * One entry of the share menu: its label, the platform it shares to and its icon.
 */
public class ShareTargetItem {
    private final String name;
    private final SharePlatform type;
    private final int resId;

    public ShareTargetItem(String name, SharePlatform type, int resId) {
        this.name = name;
        this.type = type;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public SharePlatform getType() {
        return type;
    }

    public int getResId() {
        return resId;
    }
}
