// Stand-in for the login SDK's settings (this version's package): the host app's look settings,
// none unless the app sets them, and the login caller the login screen loads once.
package com.ali.user.mobile.core.config;

import com.ali.user.mobile.login.OnLoginCaller;

public class AppConfig {
    public static AppearanceExtensions mAppreanceExtentions;
    public static OnLoginCaller mLoginCaller;
}
