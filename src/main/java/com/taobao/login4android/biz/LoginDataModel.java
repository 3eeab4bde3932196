/*
 * Plain holder for the login fields carried by the autoLogin and mockLogin response data. All
 * fields are public, and each starts as null or zero until filled.
 */
package com.taobao.login4android.biz;

import java.util.Map;

/**
 * mtop登录相关接口返回的数据JavaBean
 *
 */
public class LoginDataModel {
	
	public String autoLoginToken = null;
	
	public String[] cookies = null;
	
	public String ecode = null;
	
	public long expires = 0;
	
	public long logintime = 0;
	
	public String headPicLink;
	
	public String nick = null;
	
	public String sid = null;
	
	public String ssoToken;
	
	public String userId = null;
	
	public Map<String,Object> extendAttribute;

}
