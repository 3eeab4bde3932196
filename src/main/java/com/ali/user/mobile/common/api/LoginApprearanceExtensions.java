package com.ali.user.mobile.common.api;

/** The app's choices for the login page, made by overriding the page options. */
public class LoginApprearanceExtensions extends LoginPageConfig {
}
