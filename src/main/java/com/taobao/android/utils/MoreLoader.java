/*
 * Holds load-more state (total, batch limit, items, tag) that subclasses receive back in loadData.
 */
package com.taobao.android.utils;

import java.util.List;

public abstract class MoreLoader<T> {

	public int dataCount;
	public int limit;
	public List<T> dataList;
	public int tag;
	
	public abstract void loadData(MoreLoader<T> nt);
	
}
