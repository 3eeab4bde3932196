/*
 * Maps action keys from trade data to button labels. getTradeAction looks a key up in a static map
 * filled from every constant. An unknown or null key falls back to DEFAULT, whose key and label
 * are both empty. DEAL_REFUND and VIEW_REFUND share the same label.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

import java.util.HashMap;
import java.util.Map;

public enum TradeAction {

    MODIFY_PRICE ("MODIFY_PRICE","修改价格"),
    LOGISTICS_SEND ("LOGISTICS_SEND","我要发货"),
    LOGISTICS_RESEND ("LOGISTICS_RESEND","修改物流"),
    REMIND_BUYER_TO_CONFIRM ("REMIND_BUYER_TO_CONFIRM","提醒收货"),
    DEAL_REFUND ("DEAL_REFUND","退款详情"),
    VIEW_REFUND ("VIEW_REFUND","退款详情"),
    REFUND ("REFUND","退款"),
    CLOSE_ORDER ("CLOSE_ORDER","关闭交易"),
    PAY ("PAY","我要付款"),
    REMIND_SELLER_TO_SEND("REMIND_SELLER_TO_SEND","提醒发货"),
    BUYER_CONFIRM("BUYER_CONFIRM","确认收货"),
    VIEW_CASH("VIEW_CASH","查看钱款"),
    RATE("RATE","评价"),
    VIEW_RATE("VIEW_RATE","查看评价"),
    VIEW_LOGISTICS("VIEW_LOGISTICS","查看物流"),
    ITEM_DETAIL("ITEM_DETAIL","宝贝快照"),
    DEFAULT("","");

    /**
     * DEFAULT is also stored under the empty key, so getTradeAction("") returns it straight from
     * the map, while a null key finds nothing and reaches the fallback.
     */
    private static final Map<String,TradeAction> map = new HashMap<String,TradeAction>();
    static{
        for(TradeAction s : TradeAction.values()){
            map.put(s.key,s);
        }
    }

    public String key;
    public String value;

    TradeAction(String s,String ss){
        key = s;
        value = ss;
    }

    public static TradeAction getTradeAction(String s){
        TradeAction action = map.get(s);
        if(action == null){
            action = DEFAULT;
        }
        return  action;
    }
}
