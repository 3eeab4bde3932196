/*
 * Declares the actions a trade view can trigger, from paying, shipping and confirming receipt to
 * refunds, ratings, chat and item pages. Many come in pairs, one taking only the order or item id
 * and one taking the whole Trade. getCountDown and getAdapterType are the only methods that return
 * a value.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

import android.text.Spanned;

import com.taobao.fleamarket.activity.person.datamanager.Trade;

/** The operations on a trade that the trade lists, the order page and the chat offer. */
public interface TradeOperateInterface {
    void refund(String bizOrderId);

    void refund(Trade trade);

    void refundDetail(String bizOrderId);

    void editPrice(Trade trade);

    void buyerToPay(String bizOrderId);

    void buyerToPay(Trade trade);

    void send(Trade trade);

    void remindSend(String bizOrderId);

    void remindSend(Trade trade);

    void editShip(Trade trade);

    void got(String bizOrderId);

    void got(Trade trade);

    void examinationShip(Trade trade);

    void itemDetail(String auctionId);

    void closeAuction(Trade trade);

    void wangWang(String itemId, String peerUserId, String userNick);

    void orderDetail(String bizOrderId, AdapterType type);

    /**
     * Returns styled text built from a status code and a remaining time. The remaining time is a
     * boxed Long, so it may be passed as null.
     */
    Spanned getCountDown(int status, Long remainTime);

    void remindBuyerConfirm(String bizOrderId);

    void remindBuyerConfirm(Trade trade);

    void moneyDirection(Trade trade);

    void buyNow(String itemId);

    void sellerProcessRefund(Trade trade);

    void buyerProcessRefund(Trade trade);

    void gotoRate(Trade trade);

    void checkRate(Trade trade);

    void processRefund(Trade trade);

    AdapterType getAdapterType();
}
