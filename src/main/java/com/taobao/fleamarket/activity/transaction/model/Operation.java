package com.taobao.fleamarket.activity.transaction.model;

/**
 * What can be done with an order at one node. The constant names are the server's action names,
 * which Node.filterOperation compares; getName() is the button's text.
 */
public enum Operation {
    @OperateInterface("editPrice")
    MODIFY_PRICE("修改价格"),
    @OperateInterface("send")
    LOGISTICS_SEND("我要发货"),
    @OperateInterface("editShip")
    LOGISTICS_RESEND("修改物流"),
    @OperateInterface("remindBuyerConfirm")
    REMIND_BUYER_TO_CONFIRM("提醒收货"),
    @OperateInterface("processRefund")
    DEAL_REFUND("退款详情"),
    @OperateInterface("refund")
    REFUND("退款"),
    @OperateInterface("closeAuction")
    CLOSE_ORDER("关闭交易"),
    @OperateInterface("buyerToPay")
    PAY("我要付款"),
    @OperateInterface("remindSend")
    REMIND_SELLER_TO_SEND("提醒发货"),
    @OperateInterface("got")
    BUYER_CONFIRM("确认收货"),
    @OperateInterface("moneyDirection")
    VIEW_CASH("查看钱款"),
    @OperateInterface("gotoRate")
    RATE("评价"),
    @OperateInterface("checkRate")
    VIEW_RATE("查看评价");

    private final String name;

    Operation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
