/*
 * Login validation modes; each holds the lowercase string that getType returns and that the
 * gateway request sends as validateTpye.
 */
package com.ali.user.mobile.login.param;

/**
 * 验证类型
 * 
 * Class: com.ali.user.mobile.login.param.LoginValidType
 */
public enum LoginValidType {
	WITH_PWD("withpwd"), WITH_SSOTOKEN("withssotoken"), WITH_CHECK("withcheck");

	private String type;

	private LoginValidType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
