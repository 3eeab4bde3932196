/*
 * Contract for a paged list of items: positional access and size, plus the server time, next-page
 * flag and total count, which callers set from a response.
 */
package com.taobao.fleamarket.bean;

import java.util.List;

public interface BaseListInterface<T> {
	public String getId();
	public T get(int position);
	public int size();
	public String getServerTime();
	public void setServerTime(String serverTime);
	public boolean isNextPage();
	public void setNextPage(boolean nextPage);
	public int getTotalCount();
	public void setTotalCount(int totalCount);
	public List<T> getList();
	public void setList(List<T> list);
}
