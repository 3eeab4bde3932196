// Stand-in for the login SDK's resource table: each id is looked up by name in the app's
// resources (0 when the app has no such resource).
package com.ali.user.mobile.common.res;

public final class ResourceIds {
    public static final class DimenRes {
        public static final int title_bar_icon_separate = ResourceLookup.get("dimen", "title_bar_icon_separate");
    }

    public static final class DrawableRes {
        public static final int aliuser_place_holder = ResourceLookup.get("drawable", "aliuser_place_holder");
    }

    public static final class LayoutRes {
        public static final int aliuser_layout_dot = ResourceLookup.get("layout", "aliuser_layout_dot");
    }

    public static final class StringRes {
        public static final int alimember_alert_findpwd = ResourceLookup.get("string", "alimember_alert_findpwd");
        public static final int aliuser_account_remove_cancel = ResourceLookup.get("string", "aliuser_account_remove_cancel");
        public static final int aliuser_account_remove_delete = ResourceLookup.get("string", "aliuser_account_remove_delete");
        public static final int aliuser_account_remove_info = ResourceLookup.get("string", "aliuser_account_remove_info");
        public static final int aliuser_account_remove_title = ResourceLookup.get("string", "aliuser_account_remove_title");
        public static final int aliuser_login_ing = ResourceLookup.get("string", "aliuser_login_ing");
        public static final int confirm_cancel = ResourceLookup.get("string", "confirm_cancel");
        public static final int find_pwd_phone_hint = ResourceLookup.get("string", "find_pwd_phone_hint");
        public static final int inputAlipayPwdHint = ResourceLookup.get("string", "inputAlipayPwdHint");
        public static final int inputPwdHint = ResourceLookup.get("string", "inputPwdHint");
        public static final int network_error = ResourceLookup.get("string", "network_error");
    }
}
