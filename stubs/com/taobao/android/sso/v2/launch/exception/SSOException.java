package com.taobao.android.sso.v2.launch.exception;

/** A failed single sign-on. */
public class SSOException extends Exception {

    public SSOException(String message) {
        super(message);
    }
}
