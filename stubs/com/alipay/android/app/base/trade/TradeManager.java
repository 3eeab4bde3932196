// Stand-in for the payment SDK: the payments in progress by id (none start here, since payments answer unpaid).
package com.alipay.android.app.base.trade;

import android.util.SparseArray;

public class TradeManager {
    private static final TradeManager INSTANCE = new TradeManager();
    private final SparseArray<Trade> trades = new SparseArray<Trade>();

    public static TradeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTrade(Trade t) {
        trades.put(t.getBizId(), t);
    }

    public synchronized Trade getTradeByBizId(int bizId) {
        return trades.get(bizId);
    }
}
