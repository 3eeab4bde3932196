/*
 * Describes one call to the com.taobao.mtop.login.autoLogin API, version 1.0, as an mtop data
 * object. By default it sends a session, needs no ecode and does not ask for a cookie refresh. The
 * public request fields stay null until a caller sets them. The getters and setters cover only the
 * API name, the version and the two flags.
 */
package com.taobao.login4android.biz.autologin.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginAutoLoginRequest implements IMTOPDataObject {

	public String API_NAME = "com.taobao.mtop.login.autoLogin";

	public String VERSION = "1.0";

	/**
	 * False here, so isNEED_ECODE reports that no ecode check is needed unless a caller changes
	 * it.
	 */
	public boolean NEED_ECODE = false;

	public boolean NEED_SESSION = true;

	//是否需要刷新cookie，true：刷新cookie，false：不刷新cookie
	public boolean needCookie = false;

	public String apiReferer;

	public String deviceKey = null;
	
	public String apdid = null;
	
	public String umidToken = null;
    
    public String userId = null;
	
	public String autoLoginToken = null;
	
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
		// The argument is stored as VERSION even though the parameter is named API_NAME.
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
