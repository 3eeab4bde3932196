/*
 * Public paging fields: next-page flag, server time and total count.
 */
package com.taobao.fleamarket.bean;

/**
 * server端的平台
 * @filename BaseParameter.java
 */
public class BaseParameter {
	
	public boolean nextPage;
	public String serverTime;
	public int totalCount;
}
