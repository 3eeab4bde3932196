/*
 * Current top bid of an item: bidder, amount, bid id, total bid count and comment id.
 */
package com.taobao.fleamarket.detail.bean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Price implements IMTOPDataObject {
	public String itemId;	// 属于哪个宝贝
	public Long outId;		// 哪次出价
	public Long topUserId;	// 最高出价者id
	public String topUserNick;
	public Long topBidPrice;// 最高出价数额
	public int bidTotal;	// 总出价次数
	public String commentId;

}
