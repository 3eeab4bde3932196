/*
 * Names for in-app notifications about posts, login state, trades, items, resales and push
 * messages. Every value matches its constant's name except PUSH_ACTIVITY_JUMP.
 */
package com.taobao.fleamarket.util;

public class NotificationConstants {
	public static final String POST_DONE = "POST_DONE";
	public static final String POST_DELETE = "POST_DELETE";
	public static final String USER_LOGIN = "USER_LOGIN";
	public static final String USER_LOGOUT = "USER_LOGOUT";
	public static final String WANGWANG_LOAD = "WANGWANG_LOAD";
	public static final String TRADE_LOAD = "TRADE_LOAD";
	public static final String TRADE_STATUS = "TRADE_STATUS";
	public static final String TRADE_PRICE = "TRADE_PRICE";
	public static final String ITEM_LIKE = "ITEM_LIKE";
	public static final String ITEM_DELETE = "ITEM_DELETE";
	public static final String ITEM_EDIT = "ITEM_EDIT";
	public static final String ITEM_UN_LIKE = "ITEM_UN_LIKE";
	public static final String RESELL_DONE = "RESELL_DONE";
	public static final String RESELL_ITEM = "RESELL_ITEM";
	public static final String TRADE_LOGISTICS = "TRADE_LOGISTICS";
	/**
	 * Lowercase, unlike the other values, so code that compares notification names must use this
	 * constant rather than an upper-case spelling.
	 */
	public static final String PUSH_ACTIVITY_JUMP = "push_activity_jump";

	/******************* 收到推送消息 ********************/
	public static final String PUSH_MESSAGE_RECEIVER = "PUSH_MESSAGE_RECEIVER";
}
