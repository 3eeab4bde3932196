/*
 * Request bean for the loginByKey MTOP call, version 1.0, marked as needing neither ecode nor
 * session. The API name, version and both flags are fixed and exposed only through getters. The
 * caller fills key, type and the two need-flags through setters before sending. Unset, they stay
 * at a null key, type 0 and no cookie or SSO token requested.
 */
package com.taobao.login4android.biz.loginByKey.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Signs in with a key that another sign-in handed over, optionally asking for cookies and an SSO token. */
public class ComTaobaoMtopLoginLoginByKeyRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.loginByKey";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String key = null;
    private int type = 0;
    private boolean needCookie = false;
    private boolean needSSOToken = false;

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNeedCookie() {
        return needCookie;
    }

    public void setNeedCookie(boolean needCookie) {
        this.needCookie = needCookie;
    }

    public boolean isNeedSSOToken() {
        return needSSOToken;
    }

    public void setNeedSSOToken(boolean needSSOToken) {
        this.needSSOToken = needSSOToken;
    }
}
