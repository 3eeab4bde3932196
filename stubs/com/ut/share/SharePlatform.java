// Stand-in for the share SDK: the share targets the app names.
package com.ut.share;

public enum SharePlatform {
    SinaWeibo("SinaWeibo"),
    TencentWeibo("TencentWeibo"),
    Weixin("Weixin"),
    WeixinPengyouquan("WeixinPengyouquan"),
    QQ("QQ"),
    QZone("QZone"),
    Alipay("Alipay"),
    SelrovelChat("SelrovelChat"),
    SelrovelShare("SelrovelShare"),
    SMS("SMS"),
    Copy("Copy"),
    QRCode("QRCode"),
    TaoCode("TaoCode"),
    BQ("BQ");

    private final String value;

    SharePlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
