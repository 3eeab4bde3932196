// Stand-in for the object storage SDK: temporary credentials.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    private String tempAk;
    private String tempSk;
    private String securityToken;
    private String expiration;

    public void setTempAk(String ak) { tempAk = ak; }
    public String getTempAK() { return tempAk; }
    public void setTempSk(String sk) { tempSk = sk; }
    public String getTempSK() { return tempSk; }
    public void setSecurityToken(String token) { securityToken = token; }
    public String getSecurityToken() { return securityToken; }
    public void setExpirationInGMTFormat(String expiration) { this.expiration = expiration; }
}
