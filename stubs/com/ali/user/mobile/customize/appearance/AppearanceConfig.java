// Stand-in for the login SDK's look settings holder (this version's package): none unless the
// host app sets them.
package com.ali.user.mobile.customize.appearance;

public class AppearanceConfig {
    public static AppearanceExtensions mAppreanceExtentions;
}
