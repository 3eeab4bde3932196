/*
 * Describes one call to the com.taobao.mtop.login.mockLogin API, version 1.0, as an mtop data
 * object that sends neither a session nor an ecode. Unlike the autoLogin request, every field is
 * private and reached through getters and setters. deviceKey, nick, apdid and umidToken start
 * null. Of these, EasyLoginBusiness sets only nick.
 */
package com.taobao.login4android.biz.easylogin.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginMockLoginRequest implements IMTOPDataObject {

	private String API_NAME = "com.taobao.mtop.login.mockLogin";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;

	/**
	 * False, so isNEED_SESSION tells the caller that no sessionId is needed for this call.
	 */
	private boolean NEED_SESSION = false;

	private String deviceKey = null;

	private String nick = null;

	private String apdid = null;

	private String umidToken = null;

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

	public String getDeviceKey() {
		return deviceKey;
	}

	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	public String getNick() {
		return nick;
	}

	/**
	 * EasyLoginBusiness.easyLogin passes its user name here unchanged, so a null name leaves nick
	 * null.
	 */
	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getApdid() {
		return apdid;
	}

	public void setApdid(String apdid) {
		this.apdid = apdid;
	}

	public String getUmidToken() {
		return umidToken;
	}

	public void setUmidToken(String umidToken) {
		this.umidToken = umidToken;
	}

}
