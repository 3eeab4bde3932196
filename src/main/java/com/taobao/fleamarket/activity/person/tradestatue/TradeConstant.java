/*
 * Label texts for trade actions, inherited by classes that implement this interface, such as
 * EasyStatusInterface and TradeInfoItemView. Most texts equal a TradeAction label; for example,
 * PAY matches TradeAction.PAY. BUY_NOW has no TradeAction counterpart.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

public interface TradeConstant {
    public static final String BUY_NOW = "立即购买";
    public static final String SEE_SHIP = "查看物流";
    public static final String EDIT_SHIP = "修改物流";
    public static final String MONEY_DIR = "查看钱款";
    public static final String REFUND_DETAIL = "退款详情";
    public static final String REFUND = "退款";
    public static final String PAY = "我要付款";
    public static final String SEND = "我要发货";
    public static final String GOTO_RATE = "评价";
    public static final String CHECK_RAGE = "查看评价";
    public static final String REMIND_SEND = "提醒发货";
    public static final String CONFIRM_GOT = "确认收货";
    public static final String REMIND_CONFIRM = "提醒收货";
    public static final String CLOSE_ORDER = "关闭交易";
    public static final String ITEM_DETAIL = "宝贝快照";
    public static final String EDIT_PRICE = "修改价格";
}
