/*
 * Output object for getWapLoginCookies. getData returns the typed data whose result
 * GetWapLoginCookiesBusiness reads; it stays null until setData stores it.
 */
package com.taobao.login4android.biz.getWapCookies.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginGetWapLoginCookiesResponse extends BaseOutDo {


	private ComTaobaoMtopLoginGetWapLoginCookiesResponseData data;

	@Override
	public ComTaobaoMtopLoginGetWapLoginCookiesResponseData getData() {
		return data;
	}

	public void setData(ComTaobaoMtopLoginGetWapLoginCookiesResponseData data) {
		this.data = data;
	}

}
