package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * 转卖者信息
 */
public class IdleResellDO implements Serializable {
    // 对应id
    public Long orderId;
    // 购买时间
    public String buyTime;
    // 原链接
    public String url;
    // 原价格
    public String oriPrice;
    // sku
    public String sku;
    // 原链接短链
    public String shortUrl;
    // 原卖家
    public String oriSeller;
    // 原卖家昵称
    public String oriSellerNick;
}
