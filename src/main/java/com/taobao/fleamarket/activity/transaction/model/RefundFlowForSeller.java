/*
 * Seller counterpart of the refund-in-progress flow: one node with a handling tip, the refund
 * action and logistics display, and no status text.
 */
package com.taobao.fleamarket.activity.transaction.model;

public class RefundFlowForSeller extends Flow {
	public RefundFlowForSeller() {
		generateFlow();
	}

	private void generateFlow() {
		addNode(Node.create()
						.friendlyTip("处理退款")
						.canDo(Operation.DEAL_REFUND)
						.showLogistics());
	}

	@Override
	public Role getRole() {
		return Role.Seller;
	}
}
