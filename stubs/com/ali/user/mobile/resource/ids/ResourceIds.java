// Stand-in for the login SDK's resource table: each id is looked up by name in the app's
// resources (0 when the app has no such resource).
package com.ali.user.mobile.resource.ids;

import com.ali.user.mobile.common.res.ResourceLookup;

/**
 * Unlike the SDK's generated ids, every field here is filled by a lookup when its nested class is
 * first used rather than fixed at build time. So none of them is a compile-time constant, and code
 * that puts these ids in switch case labels or annotation values will not compile against this
 * stub.
 */
public final class ResourceIds {
    public static final class ColorResources {
        public static final int colorLightGray = ResourceLookup.get("color", "colorLightGray");
        public static final int colorTaobao = ResourceLookup.get("color", "colorTaobao");
    }

    public static final class DrawableIds {
        public static final int aliuser_history_user_down = ResourceLookup.get("drawable", "aliuser_history_user_down");
        public static final int aliuser_region_item_bg = ResourceLookup.get("drawable", "aliuser_region_item_bg");
    }

    public static final class IdRes {
        public static final int loginContainer = ResourceLookup.get("id", "loginContainer");
    }

    public static final class LayoutIds {
        public static final int ali_user_register_region = ResourceLookup.get("layout", "ali_user_register_region");
        public static final int alipayuser_login_fragment = ResourceLookup.get("layout", "alipayuser_login_fragment");
        public static final int aliuser_webview = ResourceLookup.get("layout", "aliuser_webview");
        public static final int htmlwapactivity = ResourceLookup.get("layout", "htmlwapactivity");
        public static final int progress_dialog = ResourceLookup.get("layout", "progress_dialog");
        public static final int region = ResourceLookup.get("layout", "region");
        public static final int set_pay_password = ResourceLookup.get("layout", "set_pay_password");
        public static final int smssend = ResourceLookup.get("layout", "smssend");
        public static final int taobaouser_login_fragment = ResourceLookup.get("layout", "taobaouser_login_fragment");
    }

    public static final class LayoutRes {
        public static final int user_login_fragment = ResourceLookup.get("layout", "user_login_fragment");
    }

    public static final class LayoutResources {
        public static final int ali_user_register = ResourceLookup.get("layout", "ali_user_register");
    }

    public static final class StringResources {
        public static final int alipay_protocol = ResourceLookup.get("string", "alipay_protocol");
        public static final int comfirm = ResourceLookup.get("string", "comfirm");
        public static final int confirm_cancel = ResourceLookup.get("string", "confirm_cancel");
        public static final int confirm_ok = ResourceLookup.get("string", "confirm_ok");
        public static final int confirm_phone_msg = ResourceLookup.get("string", "confirm_phone_msg");
        public static final int confirm_phone_title = ResourceLookup.get("string", "confirm_phone_title");
        public static final int iknow = ResourceLookup.get("string", "iknow");
        public static final int network_error = ResourceLookup.get("string", "network_error");
        public static final int no = ResourceLookup.get("string", "no");
        public static final int system_error = ResourceLookup.get("string", "system_error");
        public static final int taobao_pro = ResourceLookup.get("string", "taobao_pro");
        public static final int webview_back_msg = ResourceLookup.get("string", "webview_back_msg");
        public static final int yes = ResourceLookup.get("string", "yes");
    }

    public static final class ViewIds {
        public static final int aliuser_register = ResourceLookup.get("id", "aliuser_register");
        public static final int bindConfirm = ResourceLookup.get("id", "bindConfirm");
        public static final int checkCodeGetter = ResourceLookup.get("id", "checkCodeGetter");
        public static final int checkCodeSend = ResourceLookup.get("id", "checkCodeSend");
        public static final int choiceRegionTableView = ResourceLookup.get("id", "choiceRegionTableView");
        public static final int comfirmSetting = ResourceLookup.get("id", "comfirmSetting");
        public static final int contact_item_head = ResourceLookup.get("id", "contact_item_head");
        public static final int contact_item_header_text = ResourceLookup.get("id", "contact_item_header_text");
        public static final int contacts_letters_list = ResourceLookup.get("id", "contacts_letters_list");
        public static final int htmlView = ResourceLookup.get("id", "htmlView");
        public static final int loginButton = ResourceLookup.get("id", "loginButton");
        public static final int loginContainer = ResourceLookup.get("id", "loginContainer");
        public static final int loginFindPwd = ResourceLookup.get("id", "loginFindPwd");
        public static final int message = ResourceLookup.get("id", "message");
        public static final int nextStep = ResourceLookup.get("id", "nextStep");
        public static final int payPasswordInput = ResourceLookup.get("id", "payPasswordInput");
        public static final int phoneInputBox = ResourceLookup.get("id", "phoneInputBox");
        public static final int progress_bar = ResourceLookup.get("id", "progress_bar");
        public static final int region_name = ResourceLookup.get("id", "region_name");
        public static final int region_number = ResourceLookup.get("id", "region_number");
        public static final int registNewUser = ResourceLookup.get("id", "registNewUser");
        public static final int registerCheckCodeGetter = ResourceLookup.get("id", "registerCheckCodeGetter");
        public static final int register_CheckboxWithLinkText = ResourceLookup.get("id", "register_CheckboxWithLinkText");
        public static final int register_list = ResourceLookup.get("id", "register_list");
        public static final int register_region_title = ResourceLookup.get("id", "register_region_title");
        public static final int register_title = ResourceLookup.get("id", "register_title");
        public static final int relativeLayout_webview = ResourceLookup.get("id", "relativeLayout_webview");
        public static final int set_layout = ResourceLookup.get("id", "set_layout");
        public static final int smsForMobile = ResourceLookup.get("id", "smsForMobile");
        public static final int smssend_title = ResourceLookup.get("id", "smssend_title");
        public static final int switchLogin = ResourceLookup.get("id", "switchLogin");
        public static final int taobao_protocol = ResourceLookup.get("id", "taobao_protocol");
        public static final int titleBar = ResourceLookup.get("id", "titleBar");
        public static final int title_bar = ResourceLookup.get("id", "title_bar");
        public static final int titlebar = ResourceLookup.get("id", "titlebar");
        public static final int userAccountInput = ResourceLookup.get("id", "userAccountInput");
        public static final int userPasswordInput = ResourceLookup.get("id", "userPasswordInput");
        public static final int viewContainers = ResourceLookup.get("id", "viewContainers");
    }

    public static final class layout {
        public static final int transient_notification = ResourceLookup.get("layout", "transient_notification");
    }
}
