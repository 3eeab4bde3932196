package com.ali.user.mobile.login.param;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable with a fixed serialVersionUID; every field, including the externParams map, must
 * hold serializable values.
 */
public class LoginParam implements Serializable {
	private static final long serialVersionUID = 1L;

	public String checkCode;
	public String checkCodeId;
	public String loginAccount;
	public String loginPassword;
	public String loginType;
	public Map<String, String> externParams;
	public String scene;
	public LoginValidType validateTpye;
	public String token;
	public String ssoToken;
	public String tid;
	public String alipayEnvJson;
	public String taobaoEnvJson;
	/** The account picked from the login history, its Alipay id (null for none) and device key. */
	public long havanaId;
	public Long alipayHid;
	public String deviceTokenKey;
	public boolean isFromAccount;
	public boolean isFromRegister;
	/** What a web page of the login flow handed back. */
	public String h5QueryString;
}
