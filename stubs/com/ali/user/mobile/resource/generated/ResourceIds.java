// Stand-in for the login SDK's resource table: each id is looked up by name in the app's
// resources (0 when the app has no such resource).
package com.ali.user.mobile.resource.generated;

import com.ali.user.mobile.common.res.ResourceLookup;

/**
 * Unlike generated ids, these fields get their values when their nested class loads, so none is a
 * constant usable as a switch case label.
 */
public final class ResourceIds {
    public static final class LayoutIds {
        public static final int ap_checkcode_sender_horizontal_view = ResourceLookup.get("layout", "ap_checkcode_sender_horizontal_view");
    }

    public static final class StringResources {
        public static final int resendCheckCode = ResourceLookup.get("string", "resendCheckCode");
        public static final int timeAfter = ResourceLookup.get("string", "timeAfter");
    }

    public static final class StyleableIds {
        public static final int[] checkcode_sender = ResourceLookup.getArray("checkcode_sender");
    }

    public static final class ViewIds {
        public static final int checkCodeSendButton = ResourceLookup.get("id", "checkCodeSendButton");
        public static final int checkCodeSendInputBox = ResourceLookup.get("id", "checkCodeSendInputBox");
    }

    public static final class id {
        public static final int relativeLayout_webview = ResourceLookup.get("id", "relativeLayout_webview");
        public static final int titleBar = ResourceLookup.get("id", "titleBar");
    }

    public static final class layout {
        public static final int aliuser_webview = ResourceLookup.get("layout", "aliuser_webview");
    }
}
