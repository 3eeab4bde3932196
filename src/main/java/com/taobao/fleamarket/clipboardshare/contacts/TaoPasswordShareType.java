package com.taobao.fleamarket.clipboardshare.contacts;

/**
 * The app a share password is made for.
 */
public enum TaoPasswordShareType {
    ShareTypeWeixin, ShareTypeQQ, ShareTypeQzone
}
