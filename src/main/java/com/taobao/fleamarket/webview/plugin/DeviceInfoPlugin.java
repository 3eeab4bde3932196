/*
 * Answers the page's getInfo call with a device id, the ttid from EnvConfig, the network
 * connection type and the Android SDK level. It returns them as one JSON object string through the
 * success callback; any other action returns false and stays unhandled.
 */
package com.taobao.fleamarket.webview.plugin;

import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.util.NetWork;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.envconfig.EnvConfig;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.deviceid.DeviceIDManager;

public class DeviceInfoPlugin extends WVApiPlugin {

    static public final String PLUGIN_NAME = "TBDeviceInfo";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean result = false;
        if (("getInfo").equals(action)) {
            getInfo(callback, params);
            result = true;
        }
        return result;
    }

    public final void getInfo(WVCallBackContext context, String params) {
        String deviceId = DeviceIDManager.a().b(mContext, EnvConfig.SesameUrlProvider.getAppKey());
        String ttid = EnvConfig.SesameUrlProvider.getTtid();
        String netWorkType = NetWork.getNetConnType(mContext);
        Map<String, String> data = new HashMap<>();
        data.put("deviceID", deviceId);
        data.put("ttid", ttid);
        data.put("network", netWorkType);
        // SDK_INT is an int, so it is turned into text to keep every map value a String; for
        // example, 23 becomes "23".
        data.put("sdkversion", Build.VERSION.SDK_INT + "");
        String string = JSON.toJSONString(data);
        context.success(string);
    }
}
