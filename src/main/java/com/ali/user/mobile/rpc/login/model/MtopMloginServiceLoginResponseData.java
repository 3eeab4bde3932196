package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

/** The sign-in server's answer to a login: what to do next, a code and message, and the login data. */
public class MtopMloginServiceLoginResponseData implements Serializable {
    public String actionType;
    public int code;
    public String message;
    /** A LoginReturnData on success. */
    public Object returnValue;
}
