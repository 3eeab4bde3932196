/*
 * Generic list result with an id and paging data, where a missing list reads as empty.
 */
package com.taobao.fleamarket.bean;

import java.util.List;

public class BaseTopList<T> extends TopBaseInfo implements BaseListInterface<T>{
	
	/**
	 * Stored as given to setList, so later changes to that list show here.
	 */
	private  List<T> mList;
	
	private String mId;
	
	private String serverTime;
	private boolean nextPage;
	private int totalCount;

	
	
	public BaseTopList(){
		
	}
	/**
	 * The id can only be set here; the no-argument constructor leaves it null.
	 */
	public BaseTopList(String id){
		mId = id;
	}
	
	@Override
	public String getId() {
		return mId;
	}

	@Override
	public T get(int position) {
		// With no list, any position gives null; with a list, an out-of-range position throws
		// IndexOutOfBoundsException.
		return mList == null?null:mList.get(position);
	}

	@Override
	public int size() {
		return mList ==null?0:mList.size();
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public boolean isNextPage() {
		return nextPage;
	}

	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> mList) {
		this.mList = mList;
	}
	
	
}
