package com.ali.user.mobile.common.api;

/** The look that the app gives the login pages; null leaves the pages' own defaults. */
public class ApiConfig {
    public static LoginPageConfig mAppreanceExtentions;
}
