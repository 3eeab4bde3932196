package com.taobao.fleamarket.share.service;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The server's answer for a share: the short link, title, text and picture to share, and
 * whether sharing to WeChat or QQ under the app's own id is blocked.
 */
public class ShareShortUrlDo implements IMTOPDataObject {
    private String shareShortUrl;
    private String shareTitle;
    private String shareText;
    private String imgUrl;
    private boolean blockadeWxAppId;
    private boolean blockadeQQAppId;

    public String getShareShortUrl() {
        return shareShortUrl;
    }

    public void setShareShortUrl(String shareShortUrl) {
        this.shareShortUrl = shareShortUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isBlockadeWxAppId() {
        return blockadeWxAppId;
    }

    public void setBlockadeWxAppId(boolean blockadeWxAppId) {
        this.blockadeWxAppId = blockadeWxAppId;
    }

    public boolean isBlockadeQQAppId() {
        return blockadeQQAppId;
    }

    public void setBlockadeQQAppId(boolean blockadeQQAppId) {
        this.blockadeQQAppId = blockadeQQAppId;
    }
}
