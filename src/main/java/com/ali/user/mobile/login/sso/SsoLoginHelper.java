package com.ali.user.mobile.login.sso;

/** The SSO request values of the login caller (the same as SsoRequestParam). */
public class SsoLoginHelper extends SsoRequestParam {
}
