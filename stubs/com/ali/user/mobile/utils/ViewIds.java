// Stand-in for the login SDK's view-id lookup: finds a view id of the app by name (0 when none).
package com.ali.user.mobile.utils;

import com.ali.user.mobile.common.res.ResourceLookup;

public final class ViewIds {
    private ViewIds() {
    }

    public static int getViewId(String name) {
        return ResourceLookup.get("id", name);
    }
}
