/*
 * Single-node buyer flow for any refund in progress: no status text, a negotiation tip, the refund
 * action and logistics display.
 */
package com.taobao.fleamarket.activity.transaction.model;

public class RefundFlowForBuyer extends Flow {

	public RefundFlowForBuyer() {
		generateFlow();
	}

	private void generateFlow() {
		addNode(Node
				.create()
				.friendlyTip("退款处理中，请双方友好协商进行处理")
				.canDo(Operation.DEAL_REFUND)
				.showLogistics());
	}

	@Override
	public Role getRole() {

		return Role.Buyer;
	}

}
