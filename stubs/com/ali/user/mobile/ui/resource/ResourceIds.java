// Stand-in for the login SDK's resource table: each id is looked up by name in the app's
// resources (0 when the app has no such resource).
package com.ali.user.mobile.ui.resource;

import com.ali.user.mobile.common.res.ResourceLookup;

public final class ResourceIds {
    public static final class ViewIds {
        public static final int accountSwithArrow = ResourceLookup.get("id", "accountSwithArrow");
        public static final int loginButton = ResourceLookup.get("id", "loginButton");
        public static final int loginFindPwd = ResourceLookup.get("id", "loginFindPwd");
        public static final int name = ResourceLookup.get("id", "name");
        public static final int registNewUser = ResourceLookup.get("id", "registNewUser");
        public static final int title_bar_back_button = ResourceLookup.get("id", "title_bar_back_button");
    }
}
