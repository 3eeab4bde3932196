/*
 * Joins the base host and scan-login path; the result ends in "shortURL=", so callers append the
 * value.
 */
package com.taobao.login4android.constants;

/**
 * 
 * 保存Login 需要url.
 * 
 */
public class LoginUrlConstants
{
	/**
	 * web基地址
	 */
	private final static String BASE_URL = "https://login.m.example";
	/**
	 * 扫码登录
	 */
	private final static String SCAN_LOGIN = "/qrcodeLogin.htm?shortURL=";

	public static String getScanLoginUrl(){
		return BASE_URL+SCAN_LOGIN;
	}
}
