/*
 * Builds the seller's view of a trade as an ordered chain of five nodes (ordered, paid, shipped,
 * received, rated). Each node carries the operations the seller may perform and its hint texts.
 * The constructor adds the nodes in order and then picks the current node: it takes it straight
 * from nodeIndex or, at index 3, works it out from the buyer and seller rate statuses in the
 * Trade. Last, it narrows the current node's operations to the seller actions that the trade
 * carries. All nodes must be added before currentNodeIs or getNodeAt is called, because both look
 * nodes up by position.
 */
package com.taobao.fleamarket.activity.transaction.model;

import com.taobao.fleamarket.activity.person.datamanager.Trade;

public class SaleFlow extends Flow {

    /**
     * Forwards to the constructor, which takes the same arguments in a different order.
     */
    public static SaleFlow create(Trade tradeInfo, boolean byExpress,int nodeIndex) {
        return new SaleFlow(byExpress,tradeInfo,nodeIndex);
    }

    public SaleFlow(boolean byExpress,Trade tradeInfo,int nodeIndex) {
        generateFlow(byExpress,tradeInfo,nodeIndex);
    }

    /**
     * Node positions follow the order of the addNode calls (0 ordered, 1 paid, 2 shipped, 3
     * received, 4 rated), and the index passed to currentNodeIs and getNodeAt refers to these
     * positions.
     */
    private void generateFlow(boolean byExpress,Trade tradeInfo,int nodeIndex) {
        addNode(Node.create()
                .finished("已拍下")
                .canDo(Operation.CLOSE_ORDER)
                .canDo(Operation.MODIFY_PRICE)
                .friendlyTip("等待买家付款，您可以提醒ta尽快支付")
                .timeReminder("买家仍未付款，交易自动关闭")
        );
        addNode(Node.create()
                .unfinished("待付款")
                .finished("已付款")
                .canDo(Operation.CLOSE_ORDER)
                .canDo(Operation.LOGISTICS_SEND)
                .friendlyTip("等待卖家发货，请您联系快递公司发货")
        );
        // Both branches build the same shipped node, showing logistics, except that only the
        // express branch offers LOGISTICS_RESEND.
        if (byExpress) {
            addNode(Node.create()
                    .unfinished("待发货")
                    .finished("已发货")
                    .canDo(Operation.LOGISTICS_RESEND)
                    .canDo(Operation.REMIND_BUYER_TO_CONFIRM)
                    .friendlyTip("等待买家确认收货，请关注物流状态")
                    .timeReminder("买家仍未确认收货，系统会自动确认，钱款将会打到您的支付宝账户中")
                    .showLogistics()
            );
        } else {
            addNode(Node.create()
                    .unfinished("待发货")
                    .finished("已发货")
                    .canDo(Operation.REMIND_BUYER_TO_CONFIRM)
                    .friendlyTip("等待见面交易，提醒买家当面确认收货")
                    .timeReminder("买家仍未确认收货，系统会自动确认，钱款将会打到您的支付宝账户中")
                    .showLogistics()
            );
        }
        addNode(Node.create()
                .unfinished("待收货")
                .finished("交易成功")
                .canDo(Operation.VIEW_CASH)
                .canDo(Operation.RATE)
                .canDo(Operation.VIEW_RATE)
                .friendlyTip("交易成功，钱已经打到您的支付宝中")
                .showLogistics()
        );
        addNode(Node.create()
                .unfinished("待评价")
                .finished("已评价")
                .canDo(Operation.VIEW_CASH)
                .canDo(Operation.VIEW_RATE)
                .friendlyTip("已评价")
                .showLogistics()
        );
        // Only index 3 consults the rating state, which may advance the flow to node 4. Any other
        // index is used as given.
        if(nodeIndex == 3) {
            setStatus(tradeInfo);
        }else {
            currentNodeIs(nodeIndex);
        }
        filterActions(tradeInfo);
    }

    private void setStatus(Trade tradeInfo) {
        // If either rate status is null, the flow stays on node 3 and keeps the texts set when the
        // nodes were built.
        if(tradeInfo.buyerRateStatus != null && tradeInfo.sellerRateStatus != null) {
            // Pairs that match no branch keep node 3 and receive empty tip and reminder texts. For
            // example, seller 5 with buyer 8 lands on node 3 with an empty tip.
            int currentNode = 3;
            String friendlyTip = "";
            String timeReminder = "";
            if(tradeInfo.sellerRateStatus.intValue() == 5) {
                if(tradeInfo.buyerRateStatus.intValue() == 5) {
                    friendlyTip = "交易成功，等您评价，对这次交易说点啥";
                    timeReminder = "您仍未评价，评价将会关闭。";
                }else if(tradeInfo.buyerRateStatus.intValue() == 4){
                    friendlyTip = "交易成功，买家已评价，等待卖家的评价";
                    timeReminder = "您仍未评价，评价将会关闭。";
                }
                currentNode = 3;
            }else if(tradeInfo.sellerRateStatus.intValue() == 4) {
                if(tradeInfo.buyerRateStatus.intValue() == 5) {
                    friendlyTip = "交易成功，卖家已评价，等待买家的评价";
                    timeReminder = "买家仍未评价，评价将会关闭。";
                }else if(tradeInfo.buyerRateStatus.intValue() == 4){
                    friendlyTip = "交易成功，双方已评价";
                }else if(tradeInfo.buyerRateStatus.intValue() == 8) {
                    friendlyTip = "交易成功，卖家已评价";
                }
                currentNode = 4;
            }else if(tradeInfo.sellerRateStatus.intValue() == 8) {
                if(tradeInfo.buyerRateStatus.intValue() == 4){
                    friendlyTip = "交易成功，买家已评价";
                    currentNode = 4;
                }else if(tradeInfo.buyerRateStatus.intValue() == 8) {
                    friendlyTip = "交易成功，双方未评价";
                    getNodeAt(4).unfinished("未评价");
                    currentNode = 3;
                }
            }
            // The texts are applied after the current node is chosen, so they replace the
            // build-time texts of that node only.
            currentNodeIs(currentNode);
            getCurrentNode()
                    .friendlyTip(friendlyTip)
                    .timeReminder(timeReminder);
        }else {
            currentNodeIs(3);
        }
    }

    /**
     * Runs after the current node is chosen, so it trims that node. If tradeInfo, its tradeAction
     * or sellerActions is null, every operation is kept.
     */
    private void filterActions(Trade tradeInfo) {
        if(tradeInfo!= null && tradeInfo.tradeAction != null && tradeInfo.tradeAction.sellerActions != null) {
            getCurrentNode().filterOperation(tradeInfo.tradeAction.sellerActions);
        }
    }

    @Override
    public Role getRole() {
        return Role.Seller;
    }
}
