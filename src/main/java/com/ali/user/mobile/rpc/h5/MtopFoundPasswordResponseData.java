package com.ali.user.mobile.rpc.h5;

import java.io.Serializable;

/** The ways back into an account that lost its password: a phone login or a reset page. */
public class MtopFoundPasswordResponseData implements Serializable {
    public String mobileLoginUrl;
    /** The account's phone number, to be shown masked. */
    public String secMobile;
    public String passwordFindUrl;
}
