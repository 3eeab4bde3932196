package com.taobao.fleamarket.bean.order;

import java.io.Serializable;

/**
 * The answer to a seller accepting a bid: the order created for the buyer.
 */
public class OrderBySeller implements Serializable {
    public String bizOrderId;
}
