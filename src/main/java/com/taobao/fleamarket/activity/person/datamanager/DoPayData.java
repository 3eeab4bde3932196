/*
 * Payment details carried in the data field of ITradeService.DoPay, the doPay reply: amount as
 * text, pay type, order id lists, a payment URL and signature, and Boolean flags that are null
 * until set.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import java.util.List;
import java.util.Map;

public class DoPayData {
    public String price;
    public Integer payType;
    public String backUrl;
    public List<String> orderIds;
    public List<String> orderOutIds;
    public String reason;
    public List<Map<String,Object>> relationOrders;
    public String alipayUrl;
    public String signStr;
    public Boolean simplePay;
    public Boolean securityPay;
    public Boolean canPay;
}
