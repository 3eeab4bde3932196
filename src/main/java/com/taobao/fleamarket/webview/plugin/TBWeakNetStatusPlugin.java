/*
 * Answers the getStatus bridge action with the connection type that NetWork reports for the
 * plugin's context, under the key network.
 */
package com.taobao.fleamarket.webview.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.util.NetWork;

/** Tells a page how the device is connected ("wifi", "gprs" or "none"). */
public class TBWeakNetStatusPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Any other action returns false, which tells the bridge the action is not handled here.
        if (!"getStatus".equals(action)) {
            return false;
        }
        WVResult result = new WVResult();
        result.addData("network", NetWork.getNetConnType(mContext));
        callback.success(result);
        return true;
    }
}
