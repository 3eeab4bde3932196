/*
 * One-node flow for a completed refund, shared by both roles through the stored role; the tip
 * depends on the trade's fastRefund flag.
 */
package com.taobao.fleamarket.activity.transaction.model;

import com.taobao.fleamarket.activity.person.datamanager.Trade;

public class RefundSuccess extends Flow {
	private Role role;

	public RefundSuccess(Role role, Trade trade) {
		this.role = role;
		generateFlow(trade);
	}

	private void generateFlow(Trade trade) {
		addNode(Node.create().finished("退款成功").canDo(Operation.VIEW_CASH)
				.friendlyTip(generateTip(trade)).showLogistics());
	}

	private String generateTip(Trade trade) {
		String fastRefund = "卖家已关闭交易，钱款已退回买家账户";
		String normal = "退款成功，您可以查看钱款去向";
		// A null fastRefund is treated as false, giving the normal tip.
		if (null != trade.fastRefund && trade.fastRefund) {
			return fastRefund;
		} else {
			return normal;
		}
	}

	@Override
	public Role getRole() {
		return role;
	}
}
