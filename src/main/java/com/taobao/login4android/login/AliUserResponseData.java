package com.taobao.login4android.login;

import java.util.Map;

/***
 * 登录返回的信息
 */
public class AliUserResponseData {
	
	/**用户ID*/
	public String userId;
	/**昵称*/
	public String nick;
	/**会话ID*/
	public String sid;
	/**个人头像链接*/
	public String headPicLink;
	/**自动登录token*/
	public String autoLoginToken;
	/**SSO TOKEN*/
	public String ssoToken;
	/**登录时间*/
	public long loginTime;
	/**数据过期时间间隔(s)*/
	public long expires;
	/**ECODE*/
	public String ecode;
	/**登录返回COOKIE数组*/
	public String[] cookies;
	/**havana id*/
	public long havanaId;
    /**登录时候的扩展属性放这**/
    public Map<String,Object> extendAttribute;


	/** A one-time token for the family's web pages, and how many seconds it lasts. */
	public String havanaSsoToken;
	public long havanaSsoTokenExpiredTime;
	/** Cookies for the other domains. */
	public String[] externalCookies;
}
