// Stand-in for the login SDK's resource table: each id is looked up by name in the app's
// resources (0 when the app has no such resource).
package com.ali.user.mobile.resource.core;

import com.ali.user.mobile.common.res.ResourceLookup;

public final class ResourceIds {
    public static final class Id {
        public static final int accountForApps = ResourceLookup.get("id", "accountForApps");
        public static final int comfirmSetting = ResourceLookup.get("id", "comfirmSetting");
        public static final int payPasswordInput = ResourceLookup.get("id", "payPasswordInput");
        public static final int set_layout = ResourceLookup.get("id", "set_layout");
        public static final int titleBar = ResourceLookup.get("id", "titleBar");
    }

    public static final class Layout {
        public static final int set_pay_password = ResourceLookup.get("layout", "set_pay_password");
    }
}
