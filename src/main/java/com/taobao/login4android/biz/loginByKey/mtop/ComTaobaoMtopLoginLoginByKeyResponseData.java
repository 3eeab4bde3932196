/*
 * Response payload for the login-by-key MTOP call, holding the returned auto-login model in its
 * one public field.
 */
package com.taobao.login4android.biz.loginByKey.mtop;

import com.ali.user.mobile.rpc.autologin.AutoLoginModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLoginByKeyResponseData implements IMTOPDataObject{

    public AutoLoginModel model;

}
