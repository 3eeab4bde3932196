package com.taobao.fleamarket.bean;

import java.lang.ref.WeakReference;

/**
 * 用户信息bean
 * 
 */
public class UserInfoBean extends BaseInfo {
	
	private UserLoginInfo userLoginInfo;
	private String idleBuyNum;
	private String idleFavNum;
	private String idleSellingNum;
	private String idleSoldNum;
	private WeakReference<BaseList<Comment>> receiveCommentList;
	
	public UserLoginInfo getUserLoginInfo() {
		return userLoginInfo;
	}
	public void setUserLoginInfo(UserLoginInfo userLoginInfo) {
		this.userLoginInfo = userLoginInfo;
	}
	
	/**
	 * A null count reads as "0" so it can be shown directly; the fav and sold counts do the same.
	 */
	public String getIdleBuyNum() {
		return idleBuyNum == null ? "0" :idleBuyNum;
	}
	public void setIdleBuyNum(String idleBuyNum) {
		this.idleBuyNum = idleBuyNum;
	}
	public String getIdleFavNum() {
		return idleFavNum == null ? "0" :idleFavNum;
	}
	public void setIdleFavNum(String idleFavNum) {
		this.idleFavNum = idleFavNum;
	}
	/**
	 * Unlike the other counts, this returns null when unset.
	 */
	public String getIdleSellingNum() {
		return idleSellingNum;
	}
	public void setIdleSellingNum(String idleSellingNum) {
		this.idleSellingNum = idleSellingNum;
	}
	public String getIdleSoldNum() {
		return idleSoldNum == null ? "0" :idleSoldNum;
	}
	public void setIdleSoldNum(String idleSoldNum) {
		this.idleSoldNum = idleSoldNum;
	}
	@Override
	public String getId() {
		// Null when no login info is set.
		return userLoginInfo == null ? null : userLoginInfo.getUserId();
	}

	/**
	 * Held weakly, so this returns null once the list has been collected, and callers must be
	 * ready to reload it.
	 */
	public BaseList<Comment> getReceiveCommentList() {
		return receiveCommentList != null ? receiveCommentList.get(): null;
	}

	/**
	 * Wraps even a null list; the getter then returns null.
	 */
	public void setReceiveCommentList(
			BaseList<Comment> receiveCommentList) {
		this.receiveCommentList = new WeakReference<BaseList<Comment>>(
				receiveCommentList);
	}
	

}
