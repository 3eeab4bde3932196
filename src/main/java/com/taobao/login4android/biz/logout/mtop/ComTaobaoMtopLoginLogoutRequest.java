/*
 * Request bean for the logout MTOP call, version 1.0. Unlike the loginByKey request it sets
 * NEED_SESSION to true, and it needs no ecode. umidToken stays null unless the caller sets it.
 */
package com.taobao.login4android.biz.logout.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Ends the session on the sign-in server. */
public class ComTaobaoMtopLoginLogoutRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.logout";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String umidToken = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getUmidToken() {
        return umidToken;
    }

    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }
}
