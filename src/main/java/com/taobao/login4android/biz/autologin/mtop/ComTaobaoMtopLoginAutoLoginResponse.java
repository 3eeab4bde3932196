/*
 * Output object for autoLogin. getData returns the typed response data, which stays null until
 * setData stores it.
 */
package com.taobao.login4android.biz.autologin.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginAutoLoginResponse extends BaseOutDo {


	private ComTaobaoMtopLoginAutoLoginResponseData data;

	@Override
	public ComTaobaoMtopLoginAutoLoginResponseData getData() {
		return data;
	}

	public void setData(ComTaobaoMtopLoginAutoLoginResponseData data) {
		this.data = data;
	}

}
