package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;

/** A registration under way: its session, to set the password with, and the new login id. */
public class RegisterReturnValue implements Serializable {
    public String sessionId;
    public String loginId;
}
