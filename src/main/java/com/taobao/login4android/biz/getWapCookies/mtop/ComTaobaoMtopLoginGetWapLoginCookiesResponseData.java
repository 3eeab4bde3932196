/*
 * Holds the cookie strings returned by getWapLoginCookies, null until filled.
 */
package com.taobao.login4android.biz.getWapCookies.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginGetWapLoginCookiesResponseData implements IMTOPDataObject {

	public String[] result;
	
}
