package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;

/** The answer to an e-mail verification link: SUCCESS with the registration, or ALERT with a message. */
public class MtopRegisterValidateEmailResponseData implements Serializable {
    public String actionType;
    public int code;
    public String message;
    /** A RegisterReturnValue on success. */
    public Object returnValue;
}
