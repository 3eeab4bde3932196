/*
 * Fetches WAP login cookies for a referer by calling getWapLoginCookies synchronously, but only
 * while Login reports a valid session. The raw mtop response is converted into the typed response.
 * The cookie array is returned only when the response, its data and its result are all present.
 * Every other case, including an invalid session, yields null.
 */
package com.taobao.login4android.biz.getWapCookies;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.getWapCookies.mtop.ComTaobaoMtopLoginGetWapLoginCookiesRequest;
import com.taobao.login4android.biz.getWapCookies.mtop.ComTaobaoMtopLoginGetWapLoginCookiesResponse;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class GetWapLoginCookiesBusiness{
	/**
	 * 获取Wap登录的Cookies
	 */
	public String[] getWapCookies(String apiReferer) {
		if (Login.checkSessionValid()) {
			ComTaobaoMtopLoginGetWapLoginCookiesRequest oRequest = new ComTaobaoMtopLoginGetWapLoginCookiesRequest();
			oRequest.apiReferer = apiReferer;
			MtopResponse oMtopResponse = Mtop.instance(DataProviderHolder.getApplicationContext()).build(oRequest, DataProviderHolder.getDataProvider().getTTID()).syncRequest();
			ComTaobaoMtopLoginGetWapLoginCookiesResponse oResponse = (ComTaobaoMtopLoginGetWapLoginCookiesResponse)MtopConvert.mtopResponseToOutputDO(oMtopResponse, ComTaobaoMtopLoginGetWapLoginCookiesResponse.class);
			if(oResponse!=null && oResponse.getData()!=null && oResponse.getData().result!=null){
				return oResponse.getData().result;
			}
		}
		return null;
	}
}
