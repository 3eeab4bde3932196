/*
 * Request body for the trade conversation order query, holding both ids as decimal strings.
 */
package com.taobao.fleamarket.datamanage.order;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public class MessageOrderRequest extends RequestParameter{
    public String itemId;
    public String peerUserId;
}
