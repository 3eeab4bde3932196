package com.taobao.fleamarket.activity.transaction.model;

/**
 * Logistics states of an order (Trade.logisticsStatus) that carry no logistics to show.
 */
public enum LogisticsOrderStatus {
    NO_OUT_ORDER(0),
    UNDELIVERED(1);

    public final int id;

    LogisticsOrderStatus(int id) {
        this.id = id;
    }
}
