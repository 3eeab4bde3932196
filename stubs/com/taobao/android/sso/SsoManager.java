package com.taobao.android.sso;

/** Plain stand-in for the single-sign-on SDK (an account service): no other app shares a login here. */
public class SsoManager {

    /** Thrown when an app that may not share logins tries to. */
    public static class UnauthorizedAccessException extends Exception {
        public UnauthorizedAccessException(String message) {
            super(message);
        }
    }
}
