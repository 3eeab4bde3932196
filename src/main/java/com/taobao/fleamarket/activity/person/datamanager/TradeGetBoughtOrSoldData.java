/*
 * Response body shared by the bought and sold trade list calls, holding one page of trades.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TradeGetBoughtOrSoldData implements IMTOPDataObject
{
	public String serverTime;
	public List<Trade> items;
	public Boolean nextPage;
	public Integer totalCount;
}
