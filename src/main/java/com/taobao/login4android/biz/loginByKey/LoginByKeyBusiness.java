/*
 * Builds a login-by-key request for the given key and type, asking for cookies and an SSO token in
 * the reply, and sends it synchronously with the app's TTID and business id 94. It returns the
 * response, or null if sending throws.
 */
package com.taobao.login4android.biz.loginByKey;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.taobao.login4android.biz.loginByKey.mtop.ComTaobaoMtopLoginLoginByKeyRequest;
import com.taobao.login4android.log.LoginTLogAdapter;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class LoginByKeyBusiness {
    public static final String TAG = "login.LoginByKeyBusiness";

    public MtopResponse loginByKey(String key, int type) {

        ComTaobaoMtopLoginLoginByKeyRequest request = new ComTaobaoMtopLoginLoginByKeyRequest();
        request.setKey(key);
        request.setType(type);
        request.setNeedCookie(true);
        request.setNeedSSOToken(true);
        // Stays null when the send throws, so callers get null rather than an exception.
        MtopResponse mtopResponse = null;
        try {
            // syncRequest blocks the calling thread until the reply arrives.
            mtopResponse = Mtop.a(DataProviderHolder.getApplicationContext()).a(request, DataProviderHolder.getDataProvider().getTTID()).setBizId(94).syncRequest();
            if (AppConfig.isDebug()) {
                LoginTLogAdapter.d(TAG, "receive MtopResponse" + mtopResponse);
            }
        } catch (Exception e) {
            LoginTLogAdapter.e(TAG, "MtopLoginByKeyException", e);
            e.printStackTrace();
        }
        // Callers must check for null before reading the response.
        return mtopResponse;
    }
}
