package com.taobao.android.utils;

import java.util.List;

public abstract class Pager<T> {

	public int curPage;
	public int pageSize;
	public int dataCount;
	public List<T> dataList;

	public Pager() {

	}

	/**
	 * Refuses once the pages up to curPage already cover dataCount. The subclass callback runs only after the page has
	 * actually moved.
	 */
	public boolean nextPage() {
		if ((long) curPage * pageSize >= dataCount) {
			return false;
		}
		curPage++;
		this.getCurPage(this);
		return true;
	}

	/**
	 * Page numbers start at 1, so nothing happens on page 1.
	 */
	public boolean prePage() {
		if (curPage <= 1) {
			return false;
		}
		curPage--;
		this.getCurPage(this);
		return true;
	}

	public abstract void getCurPage(Pager<T> nt);

}
