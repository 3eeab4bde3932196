/*
 * Holds one user's data for the user pages: login info, idle counts as strings, a weakly held list
 * of received comments, and profile fields such as nick, tags, feedback counts and blacklist and
 * pond flags. getId reads the id from the login info, while getUserId returns the separate userId
 * field, so the two can differ or one can be null.
 */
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
	/**
	 * Held weakly so the comment list can be collected once nothing else references it; the getter
	 * then returns null and the list must be loaded again.
	 */
	private WeakReference<BaseList<Comment>> receiveCommentList;
	
	public UserLoginInfo getUserLoginInfo() {
		return userLoginInfo;
	}
	public void setUserLoginInfo(UserLoginInfo userLoginInfo) {
		this.userLoginInfo = userLoginInfo;
	}
	
	/**
	 * A missing count reads as "0"; getIdleSellingNum below has no such fallback and can return
	 * null.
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
		// Null when no login info is set, whatever the userId field holds.
		return userLoginInfo == null ? null : userLoginInfo.getUserId();
	}

	public BaseList<Comment> getReceiveCommentList() {
		return receiveCommentList != null ? receiveCommentList.get(): null;
	}

	public void setReceiveCommentList(
			BaseList<Comment> receiveCommentList) {
		// Even a null argument is wrapped, so passing null makes the getter return null, just as
		// after collection.
		this.receiveCommentList = new WeakReference<BaseList<Comment>>(
				receiveCommentList);
	}

	// ---- the user's profile, as the user pages show it ----

	/** the title and text of the warning shown to a user put in the black house */
	public String blackHouseWarnTitle;
	public String blackHouseWarnContent;

	private String userId;
	private String nick;
	private String idleNick;
	private String avatar;
	private String gender;
	private String birthday;
	private String city;
	private String address;
	private String signature;
	private String summary;
	private String loginNote;
	private String shareUrl;
	private String commonShareContent;
	/**
	 * Each tag is a map of string keys to string values; the getter returns this list itself, not
	 * a copy.
	 */
	private java.util.List<java.util.Map<String, String>> tagList;
	private java.util.List<String> idleUserTags;
	private java.util.List<String> idleUserDefaultTags;
	private String feedNum;
	private String feedContent;
	private String goodFeedNum;
	private String goodFeedContent;
	/**
	 * Primitive, so false when unset, unlike the boxed draftNum and weiboCertify, which stay null.
	 */
	private boolean hasGoodFeedNum;
	private Integer draftNum;
	private Integer weiboCertify;
	private String weiboCertifyUrl;
	/**
	 * These boxed flags are null until set. Unboxing a getter's result into a boolean then throws
	 * NullPointerException, so check for null first.
	 */
	private Boolean isInMyBlackList;
	private Boolean isInMyPond;
	private Boolean isInPondSilenceList;

	public String getUserId() {
		return userId;
	}

	public String getNick() {
		return nick;
	}

	public String getIdleNick() {
		return idleNick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSummary() {
		return summary;
	}

	public String getLoginNote() {
		return loginNote;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getCommonShareContent() {
		return commonShareContent;
	}

	public java.util.List<java.util.Map<String, String>> getTagList() {
		return tagList;
	}

	public java.util.List<String> getIdleUserTags() {
		return idleUserTags;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show here.
	 */
	public void setIdleUserTags(java.util.List<String> idleUserTags) {
		this.idleUserTags = idleUserTags;
	}

	public java.util.List<String> getIdleUserDefaultTags() {
		return idleUserDefaultTags;
	}

	public String getFeedNum() {
		return feedNum;
	}

	public String getFeedContent() {
		return feedContent;
	}

	public String getGoodFeedNum() {
		return goodFeedNum;
	}

	public String getGoodFeedContent() {
		return goodFeedContent;
	}

	public boolean isHasGoodFeedNum() {
		return hasGoodFeedNum;
	}

	public Integer getDraftNum() {
		return draftNum;
	}

	public Integer getWeiboCertify() {
		return weiboCertify;
	}

	public String getWeiboCertifyUrl() {
		return weiboCertifyUrl;
	}

	public Boolean getIsInMyBlackList() {
		return isInMyBlackList;
	}

	/**
	 * Takes a primitive, so once set the flag can no longer be null.
	 */
	public void setIsInMyBlackList(boolean isInMyBlackList) {
		this.isInMyBlackList = isInMyBlackList;
	}

	public Boolean getIsInMyPond() {
		return isInMyPond;
	}

	public Boolean getIsInPondSilenceList() {
		return isInPondSilenceList;
	}

	public void setIsInPondSilenceList(boolean isInPondSilenceList) {
		this.isInPondSilenceList = isInPondSilenceList;
	}
}
