/*
 * Two account types, each holding the lowercase key string returned by getType.
 */
package com.ali.user.mobile.login;

public enum LoginType {
	/** 支付宝账号 */
	ALIPAY_ACCOUNT("alipay"),
	/** 淘宝账号 */
	TAOBAO_ACCOUNT("taobao");

	private String type;

	private LoginType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
