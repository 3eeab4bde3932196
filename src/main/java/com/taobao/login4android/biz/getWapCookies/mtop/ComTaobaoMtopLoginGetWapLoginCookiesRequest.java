/*
 * Describes one call to the com.taobao.mtop.login.getWapLoginCookies API, version 1.0, as an mtop
 * data object. Unlike the autoLogin and mockLogin requests, it asks for both an ecode check and a
 * session. Only apiReferer is public, and GetWapLoginCookiesBusiness fills it. The other fields
 * are read and changed through the getters and setters.
 */
package com.taobao.login4android.biz.getWapCookies.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginGetWapLoginCookiesRequest implements IMTOPDataObject {

	private String API_NAME = "com.taobao.mtop.login.getWapLoginCookies";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	public String apiReferer;

	/**
	 * 获取apiName
	 * @return
	 */
	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * 设置apiName
	 * @param aPI_NAME
	 */
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	/**
	 * 获取apiName对应的版本
	 * @return
	 */
	public String getVERSION() {
		return VERSION;
	}
    /**
     * 设置apiName对应的版本
     * @param API_NAME
     */
	public void setVERSION(String API_NAME) {
		VERSION = API_NAME;
	}
	
	/**
	 * 是否需要ecode判权。true:需要，false:不需要
	 * @return
	 */
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	/**
	 * 设置是否需要ecode判权
	 * @param nEED_ECODE
	 */
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	/**
	 * 是否需要sessionId。true:需要，false:不需要
	 * @return
	 */
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	/**
	 * 设置是否需要sessionId
	 * @param nEED_SESSION
	 */
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

}
