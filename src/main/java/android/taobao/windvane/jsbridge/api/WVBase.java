package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/** The container's base API: a page asks whether it runs inside the container. */
public class WVBase extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("isWindVaneSDK".equals(action)) {
            callback.success();
            return true;
        }
        return false;
    }
}
