/*
 * Single-node flow for a closed order, for either role: the node carries the closed text and a tip
 * built from the status description.
 */
package com.taobao.fleamarket.activity.transaction.model;

import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.util.StringUtil;

public class OrderClosed extends Flow {
	private Role role;

	public OrderClosed(Role role, Trade trade, String closeBy) {
		this.role = role;
		generateFlow(trade, closeBy);
	}

	private void generateFlow(Trade trade, String closeBy) {
		String tip = generateTip(trade, closeBy);
		addNode(Node.create().finished("交易已关闭").friendlyTip(tip));
	}

	private String generateTip(Trade trade, String closeBy) {
		StringBuilder builder = new StringBuilder();
		// 关闭原因目前没有来源，始终为空
		String reason = null;
		// Because reason is null, this prefix is skipped, leaving the tip as the closeBy text or
		// an empty string.
		if (!StringUtil.isEmptyOrNullStr(reason)) {
			builder.append("因为").append(reason).append("，");
		}
		if (!StringUtil.isEmptyOrNullStr(closeBy)) {
			builder.append(closeBy);
		}
		return builder.toString();
	}

	@Override
	public Role getRole() {
		return role;
	}
}
