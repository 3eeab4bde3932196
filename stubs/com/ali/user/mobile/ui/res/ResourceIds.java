// Stand-in for the login SDK's resource table: each id is looked up by name in the app's
// resources (0 when the app has no such resource).
package com.ali.user.mobile.ui.res;

import com.ali.user.mobile.common.res.ResourceLookup;

public final class ResourceIds {
    public static final class id {
        public static final int relativeLayout_windvane = ResourceLookup.get("id", "relativeLayout_windvane");
        public static final int titleBar_windvane = ResourceLookup.get("id", "titleBar_windvane");
    }

    public static final class layout {
        public static final int aliuser_windvane = ResourceLookup.get("layout", "aliuser_windvane");
    }

    public static final class string {
        public static final int confirm = ResourceLookup.get("string", "confirm");
        public static final int dologin = ResourceLookup.get("string", "dologin");
        public static final int iknow = ResourceLookup.get("string", "iknow");
        public static final int no = ResourceLookup.get("string", "no");
        public static final int webview_back_msg = ResourceLookup.get("string", "webview_back_msg");
        public static final int yes = ResourceLookup.get("string", "yes");
    }
}
