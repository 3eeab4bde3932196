package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

/** A successful login: the session data (JSON in data) and the account as this device records it. */
public class LoginReturnData implements Serializable {
    /** The session: sid, ecode, nick, user id and cookies, as JSON. */
    public String data;
    public String showLoginId;
    public String mobile;
    public Long hid;
    public Long alipayHid;
    public String loginType;
    public String taobaoNick;
    public String email;
    public boolean alipayCrossed;
    public DeviceToken deviceToken;

    /** The key that signs this account's later requests from this device, and its salt. */
    public static class DeviceToken implements Serializable {
        public String key;
        public String salt;
    }
}
