/*
 * Feed item that extends BaseItemInfo with pond and topic identifiers as strings and a list of
 * PondBanner entries.
 */
package com.taobao.fleamarket.ponds.model;

import com.taobao.fleamarket.bean.PondBanner;
import com.taobao.fleamarket.home.bean.BaseItemInfo;

import java.util.ArrayList;

public class FishPondItem extends BaseItemInfo{
	public String fishpoolId;
	public String fishpoolTopicId;
	public String fishpoolTopicName;
	public String fishpoolTopitem;
	public ArrayList<PondBanner> banners;
}
