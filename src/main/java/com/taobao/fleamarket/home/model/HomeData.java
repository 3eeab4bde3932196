/*
 * Tags one home entry with a HomeItemType and holds its item, pond list or card.
 */
package com.taobao.fleamarket.home.model;

import java.util.List;

public class HomeData {
	public HomeItemType type;
	public BaseItemInfo homeItem;
	public List<PondInfo> pondList;
	public CardInfo cardInfo;

	public enum HomeItemType {
		Item, Pond, Card, Banner
	}
}
