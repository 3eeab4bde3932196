// Stand-in for the login SDK's resource table: each id is looked up by name in the app's
// resources (0 when the app has no such resource).
package com.ali.user.mobile.res.ui;

import com.ali.user.mobile.common.res.ResourceLookup;

public final class ResourceIds {
    public static final class ColorIds {
        public static final int colorBlack = ResourceLookup.get("color", "colorBlack");
        public static final int colorRed = ResourceLookup.get("color", "colorRed");
        public static final int colorccc = ResourceLookup.get("color", "colorccc");
    }

    public static final class DimenIds {
        public static final int default_aliuser_fontsize = ResourceLookup.get("dimen", "default_aliuser_fontsize");
    }

    public static final class DrawableIds {
        public static final int aliuser_input_bottom_dark = ResourceLookup.get("drawable", "aliuser_input_bottom_dark");
        public static final int aliuser_input_bottom_normal = ResourceLookup.get("drawable", "aliuser_input_bottom_normal");
        public static final int aliuser_input_center_dark = ResourceLookup.get("drawable", "aliuser_input_center_dark");
        public static final int aliuser_input_center_normal = ResourceLookup.get("drawable", "aliuser_input_center_normal");
        public static final int aliuser_input_normal = ResourceLookup.get("drawable", "aliuser_input_normal");
        public static final int aliuser_input_normal_dark = ResourceLookup.get("drawable", "aliuser_input_normal_dark");
        public static final int aliuser_input_top_dark = ResourceLookup.get("drawable", "aliuser_input_top_dark");
        public static final int aliuser_input_top_normal = ResourceLookup.get("drawable", "aliuser_input_top_normal");
    }

    public static final class LayoutIds {
        public static final int au_inputbox = ResourceLookup.get("layout", "au_inputbox");
        public static final int au_pwdinputbox = ResourceLookup.get("layout", "au_pwdinputbox");
        public static final int au_pwdpicinputbox = ResourceLookup.get("layout", "au_pwdpicinputbox");
    }

    public static final class StyleIds {
        public static final int[] genericInputBox = ResourceLookup.getArray("genericInputBox");
    }

    public static final class ViewIds {
        public static final int clearButton = ResourceLookup.get("id", "clearButton");
        public static final int content = ResourceLookup.get("id", "content");
        public static final int contentName = ResourceLookup.get("id", "contentName");
        public static final int hidePwd = ResourceLookup.get("id", "hidePwd");
        public static final int showPwd = ResourceLookup.get("id", "showPwd");
        public static final int specialFuncImgButton = ResourceLookup.get("id", "specialFuncImgButton");
    }
}
