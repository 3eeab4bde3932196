/*
 * Models a trade's progress as an ordered list of display nodes with a current position, and picks
 * the concrete flow for a trade and viewing role. getFlow reads the trade status and delivery mode
 * and dispatches to the buyer or seller branch. That branch builds a subclass, which fills its
 * nodes in its constructor through addNode and then marks progress with currentNodeIs. getFlow
 * finally stores the delivery mode on the returned flow, and subclasses use the rating helpers and
 * supply their role.
 */
package com.taobao.fleamarket.activity.transaction.model;

import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.tradestatue.TradeStatus;

import java.util.LinkedList;

public abstract class Flow<T extends Node> {
    /**
     * Index into nodes; it stays 0 until currentNodeIs accepts an in-range index.
     */
    private int currentNodeIndex = 0;
    private LinkedList<T> nodes = new LinkedList<T>();
    private boolean byExpress;

    public int getCurrentNodeIndex() {
        return currentNodeIndex;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    /**
     * Ignores indexes outside 0..count-1. Otherwise it marks every node from 0 through the new
     * index finished, including the current one, so the current node shows its finished text. For
     * example, index 1 finishes nodes 0 and 1 while node 2 keeps its unfinished text. Nodes are
     * never set back to unfinished, so moving to a lower index leaves later nodes finished.
     */
    public void currentNodeIs(int nodeIndex) {
        int nodeCount = nodes.size();
        if (nodeIndex < nodeCount && nodeIndex >= 0) {
            currentNodeIndex = nodeIndex;

            for (int i = 0; i <= currentNodeIndex; i++) {
                Node node = nodes.get(i);
                if (node != null) {
                    node.finish();
                }
            }
        }
    }

    public Node getNodeAt(int nodeIndex) {
        int nodeCount = nodes.size();
        // An index at or past the end yields null rather than throwing.
        if (nodeIndex >= nodeCount) {
            return null;
        }
        return nodes.get(nodeIndex);
    }

    public Node getCurrentNode() {
        return getNodeAt(currentNodeIndex);
    }

    /**
     * Appends, so the call order in a subclass constructor fixes the node indexes that
     * currentNodeIs and getNodeAt rely on.
     */
    public void addNode(T node) {
        this.nodes.addLast(node);
    }

    public static Flow getFlow(Trade trade, Role role) {
        Flow flow = null;
        TradeStatus status = TradeStatus.valueOf(trade.status.intValue());
        boolean isByExpress = byExpress(trade);
        // A role other than Buyer or Seller, or a status with no case in the branch methods,
        // leaves flow null, and the caller receives that null.
        switch (role) {
            case Buyer:
                flow = getBuyerFlow(trade, status, isByExpress);
                break;
            case Seller:
                flow = getSellerFlow(trade, status, isByExpress);
                break;
        }
        // byExpress is written here rather than in subclass constructors, so flows built directly
        // keep the default false.
        if (flow != null) {
            flow.byExpress = isByExpress;
        }
        return flow;
    }

    /**
     * 交易是否通过快递，只要是dummy就当成非快递
     */
    private static boolean byExpress(Trade trade) {
        // A null trade or missing logistics data counts as express; only an explicit dummy flag
        // makes it false.
        if (trade != null && trade.logisticsDO != null && trade.logisticsDO.dummy) {
            return false;
        }
        return true;
    }

    private static Flow getBuyerFlow(Trade trade, TradeStatus status, boolean byExpress) {
        Flow flow = null;
        // The four progress statuses map to starting node indexes 0 to 3 of the purchase flow.
        // Closed, refund-in-progress and refund-success statuses each get a single-node flow.
        switch (status) {
            case buyer_to_pay:
                flow = PurchaseFlow.create(trade, byExpress, 0);
                break;
            case seller_to_send:
                flow = PurchaseFlow.create(trade, byExpress, 1);
                break;
            case buyer_to_confirm:
                flow = PurchaseFlow.create(trade, byExpress, 2);
                break;
            case trade_success:
                flow = PurchaseFlow.create(trade, byExpress, 3);
                break;
            case close_by_buyer:
            case close_by_seller:
            case close_by_out:
                flow = new OrderClosed(Role.Buyer, trade, status.desc);
                break;
            case refund_by_buyer:
            case refund_buyer_send:
            case refund_seller_confirm:
            case refund_refuse_seller:

                flow = new RefundFlowForBuyer();
                break;
            case refund_success:
                flow = new RefundSuccess(Role.Buyer, trade);
                break;
        }
        return flow;
    }

    private static Flow getSellerFlow(Trade trade, TradeStatus status, boolean byExpress) {
        Flow flow = null;
        switch (status) {
            case buyer_to_pay:
                flow = SaleFlow.create(trade, byExpress, 0);
                break;
            case seller_to_send:
                flow = SaleFlow.create(trade, byExpress, 1);
                break;
            case buyer_to_confirm:
                flow = SaleFlow.create(trade, byExpress, 2);
                break;
            case trade_success:
                flow = SaleFlow.create(trade, byExpress, 3);
                break;
            case close_by_buyer:
            case close_by_seller:
            case close_by_out:
                flow = new OrderClosed(Role.Seller, trade, status.desc);
                break;
            case refund_by_buyer:
            case refund_buyer_send:
            case refund_seller_confirm:
            case refund_refuse_seller:
                flow = new RefundFlowForSeller();
                break;
            case refund_success:
                flow = new RefundSuccess(Role.Seller, trade);
                break;
        }
        return flow;
    }

    public boolean isByExpress() {
        return byExpress;
    }

    /**
     * 买家是否已评价
     *
     * @return true:买家已进行了交易评价
     */
    protected boolean hasBuyerRate(Trade trade) {
        // The null check comes first so that unboxing for the comparison cannot fail on a missing
        // status.
        return trade.buyerRateStatus != null && trade.buyerRateStatus == 4;
    }

    /**
     * 卖家是否已评价
     *
     * @return true:卖家已进行了交易评价
     */
    protected boolean hasSellerRate(Trade trade) {
        return trade.sellerRateStatus != null && trade.sellerRateStatus == 4;
    }

    public abstract Role getRole();
}
