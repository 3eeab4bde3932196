/*
 * Request body for both calls of IShareService: ShareServiceImpl sends this same type for the
 * short-link request and for the success report. Every field is a plain property with no checks.
 */
package com.taobao.fleamarket.share.service;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

/**
 * What is shared (type and id of the item, pond or page), its link and url, and the channel
 * ("weixin", "qq") it goes to.
 */
public class ShareRequestParameter extends RequestParameter {
    private String shareType;
    /**
     * A primitive long, so an id never set goes out as 0 rather than absent.
     */
    private long id;
    private String extra;
    private String link;
    private String url;
    private String userId;
    /**
     * The string fields left unset stay null; only id has a non-null default.
     */
    private String channelType;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
