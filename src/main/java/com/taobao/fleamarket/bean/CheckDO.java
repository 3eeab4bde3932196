/*
 * Holds a version check result through plain getters and setters: whether a newer version exists,
 * its version string and two URLs.
 */
package com.taobao.fleamarket.bean;

/**
 * 检测返回
 * @filename CheckDO.java
 */
public class CheckDO {
	
   /**
    * hasNewVersion is false until set, and the strings stay null.
    */
   private boolean hasNewVersion;
   private String  newestVersion;
   private String  itemUrl;
   private String  httpUrl;
	
	public boolean isHasNewVersion() {
		return hasNewVersion;
	}
	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}
	public String getNewestVersion() {
		return newestVersion;
	}
	public void setNewestVersion(String newestVersion) {
		this.newestVersion = newestVersion;
	}
	public String getItemUrl() {
		return itemUrl;
	}
	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}
	public String getHttpUrl() {
		return httpUrl;
	}
	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
}
