// Stand-in for the login SDK's settings (this version's package): the host app's look settings,
// none unless the app sets them.
package com.ali.user.mobile.core.config;

public class AppConfig {
    public static AppearanceExtensions mAppreanceExtentions;
}
