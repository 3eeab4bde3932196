// Stand-in for the payment SDK: finds the app's resources by name (0 when missing).
package com.alipay.android.app.util;

import com.ali.user.mobile.common.res.ResourceLookup;

public class ResUtils {
    public static int getStringId(String name) { return ResourceLookup.get("string", name); }
    public static int getId(String name) { return ResourceLookup.get("id", name); }
    public static int getLayoutId(String name) { return ResourceLookup.get("layout", name); }
}
