/*
 * Tells the server the user is logging out by sending an MTOP logout request tagged with the
 * device umid token and the current user id. The request runs asynchronously, so logout() returns
 * before any reply arrives.
 */
package com.taobao.login4android.biz.logout;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.security.SecurityIdProvider;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.logout.mtop.ComTaobaoMtopLoginLogoutRequest;
import com.taobao.login4android.log.LoginTLogAdapter;

import mtopsdk.mtop.intf.Mtop;

public class LogoutBusiness {

    public void logout() {
        try{
            ComTaobaoMtopLoginLogoutRequest logoutRequest = new ComTaobaoMtopLoginLogoutRequest();
            logoutRequest.setUmidToken(SecurityIdProvider.getInstance().getUmid());
            // The request carries the data provider's TTID, business id 94 and the current user
            // id, and asyncRequest() sends it without waiting for a response.
            Mtop.a(DataProviderHolder.getApplicationContext())
                    .a(logoutRequest, DataProviderHolder.getDataProvider().getTTID())
                    .setBizId(94)
                    .setReqUserId(Login.getUserId())
                    .asyncRequest();
            Mtop.a(DataProviderHolder.getApplicationContext()).a();
        }catch(Exception e){
            LoginTLogAdapter.w("login.LogoutBusiness", "logout from server failed.", e);
            e.printStackTrace();
        }

    }
}
