/*
 * Response body of the full-info trade call: server time and one trade.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TradeFullInfoData implements IMTOPDataObject
{
	public String serverTime;
	public Trade trade;
}
