/*
 * Builds the buyer-side purchase flow as five nodes in fixed order: ordered, paid, shipped,
 * success and rated. The delivery mode changes only the third node's tip. The constructor then
 * sets the current node from the given index, routing index 3 through the rating statuses. Finally
 * it trims the current node's operations to the trade's allowed buyer actions.
 */
package com.taobao.fleamarket.activity.transaction.model;

import com.taobao.fleamarket.activity.person.datamanager.Trade;

public class PurchaseFlow extends Flow {

	public static PurchaseFlow create(Trade trade, boolean byExpress,
			int nodeIndex) {
		return new PurchaseFlow(byExpress, trade, nodeIndex);
	}

    private PurchaseFlow(boolean byExpress, Trade trade, int nodeIndex) {
		generateFlow(byExpress, trade, nodeIndex);
	}

	private void generateFlow(boolean byExpress, Trade trade, int nodeIndex) {

		addNode(Node
				.create()
				.finished("已拍下")
				.canDo(Operation.CLOSE_ORDER)
				.canDo(Operation.PAY)
				.friendlyTip("等您付款，您需要通过支付宝支付")
				.timeReminder("如果您未付款，订单将自动关闭"));
		addNode(Node
				.create()
				.unfinished("待付款")
				.finished("已付款")
				.canDo(Operation.REFUND)
				.canDo(Operation.REMIND_SELLER_TO_SEND)
				.friendlyTip("等待卖家发货，请提醒ta及时完成"));
		// Express and face-to-face delivery differ only in friendlyTip; both nodes show logistics.
		if (byExpress) {
			addNode(Node
					.create()
					.unfinished("待发货")
					.finished("已发货")
					.canDo(Operation.REFUND)
					.canDo(Operation.BUYER_CONFIRM)
					.friendlyTip("等待买家确认收货，收到货后请仔细验货")
					.timeReminder(
							"您仍未确认收货，系统会自动确认，钱款将会打到卖家的支付宝账户中")
					.showLogistics());
		} else {
			addNode(Node
					.create()
					.unfinished("待发货")
					.finished("已发货")
					.canDo(Operation.REFUND)
					.canDo(Operation.BUYER_CONFIRM)
					.friendlyTip("等待买卖双方见面交易，请仔细验货确认")
					.timeReminder(
							"您仍未确认收货，系统会自动确认，钱款将会打到卖家的支付宝账户中")
					.showLogistics());
		}
		addNode(Node
				.create()
				.unfinished("待收货")
				.finished("交易成功")
				.canDo(Operation.VIEW_CASH)
				.canDo(Operation.RATE)
				.canDo(Operation.VIEW_RATE)
				.friendlyTip("交易成功，钱款已打入卖家账户")
				.showLogistics());
		addNode(Node.create().unfinished("待评价").finished("已评价")
				.canDo(Operation.VIEW_CASH).canDo(Operation.VIEW_RATE)
				.showLogistics());

		// Index 3 is trade success, where the rating statuses decide between node 3 and the rated
		// node 4.
		if (nodeIndex == 3) {
			// 交易成功
			setStatus(trade);
		} else {
			currentNodeIs(nodeIndex);
		}
		filterActions(trade);

	}

	private void setStatus(Trade trade) {
		// If either rating status is missing, node 3 becomes current and keeps its own tip.
		if (trade.buyerRateStatus == null || trade.sellerRateStatus == null) {
			currentNodeIs(3);
		} else {
			int selectNodeIndex = 3;
			String tip = "";
			String remindText = "";
			// Buyer code 4 selects node 4, as does buyer 8 with seller 4; every other combination
			// stays on node 3. For example, buyer 4 with seller 5 finishes nodes 0 to 4 and shows
			// 已评价 with the waiting-for-seller tip. Unmatched pairs leave tip and reminder as empty
			// strings, which still overwrite the node's defaults below.
			if (trade.buyerRateStatus == 5) {
				if (trade.sellerRateStatus == 5) {
					tip = "交易成功，等您评价，对这次交易说点啥";
					remindText = "您仍未评价，评价将会关闭。";
				} else if (trade.sellerRateStatus == 4) {
					tip = "交易成功，卖家已评价，等待买家的评价";
					remindText = "您仍未评价，评价将会关闭。";
				}
				selectNodeIndex = 3;
			} else if (trade.buyerRateStatus == 4) {
				if (trade.sellerRateStatus == 5) {
					tip = "交易成功，买家已评价，等待卖家的评价";
					remindText = "卖家仍未评价，评价将会关闭。";
				} else if (trade.sellerRateStatus == 4) {
					tip = "交易成功，双方已评价";
				} else if (trade.sellerRateStatus == 8) {
					tip = "交易成功，买家已评价";
				}
				selectNodeIndex = 4;
			} else if (trade.buyerRateStatus == 8) {
				if (trade.sellerRateStatus == 4) {
					tip = "交易成功，卖家已评价";
					selectNodeIndex = 4;
				} else if (trade.sellerRateStatus == 8) {
					tip = "交易成功，双方未评价";
					// Relabels the rating node so it reads 未评价 instead of 待评价 while node 3 stays
					// current.
					getNodeAt(4).unfinished("未评价");
					selectNodeIndex = 3;
				}
			}
			currentNodeIs(selectNodeIndex);
			getCurrentNode().friendlyTip(tip).timeReminder(remindText);
		}
	}

	// 对现在可以执行的流程按钮做过滤
	private void filterActions(Trade trade) {
		if (null != trade && null != trade.tradeAction
				&& null != trade.tradeAction.buyerActions) {
			// Only the current node is filtered; if any level of tradeAction is missing, filtering
			// is skipped and every declared operation stays.
			getCurrentNode().filterOperation(trade.tradeAction.buyerActions);
		}
	}

	@Override
	public Role getRole() {
		return Role.Buyer;
	}

}
