/*
 * Wraps the autoLogin result payload: a single LoginDataModel, null until filled.
 */
package com.taobao.login4android.biz.autologin.mtop;

import com.taobao.login4android.biz.LoginDataModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginAutoLoginResponseData implements IMTOPDataObject {

	
	public LoginDataModel model;
	
}
