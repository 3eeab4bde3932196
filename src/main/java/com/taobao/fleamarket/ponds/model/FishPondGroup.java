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
}
