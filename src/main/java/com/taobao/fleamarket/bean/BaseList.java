/*
 * Generic page of list results that implements BaseListInterface. It holds the items together with
 * the server time, a next-page flag and a total count.
 */
package com.taobao.fleamarket.bean;

import java.util.List;

public class BaseList<T> extends BaseInfo implements BaseListInterface<T> {
	private String mId;
	/**
	 * May be null until setList is called; size and get treat null as an empty list.
	 */
	private List<T> mList;
	private String serverTime;
	private boolean nextPage;
	private int totalCount;

	public BaseList(){}
	public BaseList(String id){
		mId = id;
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public T get(int position) {
		// Returns null when no list is set; otherwise an out-of-range position throws from
		// List.get.
		return mList!=null?mList.get(position):null;
	}

	@Override
	public int size() {
		return mList==null?0:mList.size();
	}

	@Override
	public String getServerTime() {
		return serverTime;
	}

	@Override
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	@Override
	public boolean isNextPage() {
		return nextPage;
	}

	@Override
	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public List<T> getList() {
		// Returns the held list itself, so changes made through it show in size and get.
		return mList;
	}

	@Override
	public void setList(List<T> list) {
		mList = list;
	}

}
