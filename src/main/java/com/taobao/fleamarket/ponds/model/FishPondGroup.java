package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of recommended ponds under one category name. It backs
 * DiscoverPondListData.recommendedPonds.
 */
public class FishPondGroup implements Serializable{
	public String category;
	public int index;
	public List<SimplePondInfo> thumbs;
	/** whether the group has more ponds than it shows, behind jumpUrl */
	public boolean hasMore;
	public String jumpUrl;
}
