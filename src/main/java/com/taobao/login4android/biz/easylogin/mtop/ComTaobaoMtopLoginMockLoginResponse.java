/*
 * Output object for mockLogin. getData returns the typed response data, which stays null until
 * setData stores it.
 */
package com.taobao.login4android.biz.easylogin.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginMockLoginResponse extends BaseOutDo {


	private ComTaobaoMtopLoginMockLoginResponseData data;

	@Override
	public ComTaobaoMtopLoginMockLoginResponseData getData() {
		return data;
	}

	public void setData(ComTaobaoMtopLoginMockLoginResponseData data) {
		this.data = data;
	}

}
