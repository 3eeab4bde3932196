/*
 * Sends a mockLogin request synchronously for one nick and returns the raw mtop response.
 * easyLogin puts the user name into the request and sends it through the app's Mtop instance with
 * the provider's TTID. It blocks until the reply arrives.
 */
package com.taobao.login4android.biz.easylogin;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.taobao.login4android.biz.easylogin.mtop.ComTaobaoMtopLoginMockLoginRequest;
import com.taobao.login4android.log.LoginTLogAdapter;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class EasyLoginBusiness{
	
	private static final String TAG = "EasyLoginBusiness";
	
	public MtopResponse easyLogin(String userName,boolean showUI){
		ComTaobaoMtopLoginMockLoginRequest oRequest = new ComTaobaoMtopLoginMockLoginRequest();
		oRequest.setNick(userName);
		
		MtopResponse oMtopResponse = null;
		try {
			oMtopResponse = Mtop.instance(DataProviderHolder.getApplicationContext()).build(oRequest, DataProviderHolder.getDataProvider().getTTID()).syncRequest();
			LoginTLogAdapter.d(TAG, "receive MtopResponse");
		} catch (Exception e) {
			LoginTLogAdapter.d(TAG, "MtopResponse error, " +e.getMessage());
			e.printStackTrace();
		}
		return oMtopResponse;
	}
}
