/*
 * Holds one share's inputs; the executor requires text and url and reads button texts from
 * extraParam.
 */
package com.taobao.fleamarket.clipboardshare.contacts;

import java.util.Map;

public class TaoPasswordContent {

    public String text;

    public String url;

    public String picUrl;

    public String businessId;

    public String shareId;

    public String sourceType;

    public String promotionTips;

    public Map<String,String> extraParam;
}
