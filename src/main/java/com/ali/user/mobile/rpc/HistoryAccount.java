/*
 * One remembered sign-in as plain public fields, serializable so that it can be stored or passed
 * in an intent.
 */
package com.ali.user.mobile.rpc;

import java.io.Serializable;

/** An account that signed in on this device, offered again on the login page. */
public class HistoryAccount implements Serializable {
    public String userInputName;
    public String mobile;
    public String headImg;
    public long userId;
    public long alipayHid;
    public String autoLoginToken;
    public long loginTime;
    /** The device token key that signs this account's requests. */
    public String tokenKey;
    public String loginType;
    public String nick;
    public String email;
    public boolean alipayCrossed;

    public HistoryAccount() {
    }

    /**
     * Every field is set in declaration order. Several String and long arguments sit side by side,
     * so swapping, say, mobile and headImg or userId and alipayHid still compiles.
     */
    public HistoryAccount(String userInputName, String mobile, String headImg, long userId, long alipayHid,
                          String autoLoginToken, long loginTime, String tokenKey, String loginType, String nick,
                          String email, boolean alipayCrossed) {
        this.userInputName = userInputName;
        this.mobile = mobile;
        this.headImg = headImg;
        this.userId = userId;
        this.alipayHid = alipayHid;
        this.autoLoginToken = autoLoginToken;
        this.loginTime = loginTime;
        this.tokenKey = tokenKey;
        this.loginType = loginType;
        this.nick = nick;
        this.email = email;
        this.alipayCrossed = alipayCrossed;
    }
}
