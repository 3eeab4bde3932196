/*
 * Wraps the mockLogin result payload: one LoginDataModel, null until filled.
 */
package com.taobao.login4android.biz.easylogin.mtop;

import com.taobao.login4android.biz.LoginDataModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginMockLoginResponseData implements IMTOPDataObject {

	public LoginDataModel model;
	
}
