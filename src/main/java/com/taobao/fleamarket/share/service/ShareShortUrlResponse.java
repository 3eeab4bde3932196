/*
 * Receives the short-link answer: clazzType names ShareShortUrlDo as the type to parse, process
 * stores that object and getData returns it.
 */
package com.taobao.fleamarket.share.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

public class ShareShortUrlResponse extends ResponseParameter {
    private ShareShortUrlDo shortUrl;

    public ShareShortUrlDo getData() {
        return shortUrl;
    }

    @Override
    public boolean process(Object data) {
        // Always reports success; null data leaves getData null.
        shortUrl = (ShareShortUrlDo) data;
        return true;
    }

    @Override
    public Class<?> clazzType() {
        return ShareShortUrlDo.class;
    }
}
