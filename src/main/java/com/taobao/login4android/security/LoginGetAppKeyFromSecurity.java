/*
 * Reads the app key for a given key type from the security store through StaticDataStore. If the
 * first read returns null and the type is 2, a new context and store are built and the read is
 * tried once more. The result may still be null, which is logged and returned to the caller.
 */
package com.taobao.login4android.security;

import android.content.ContextWrapper;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.log.UserLogger;
import com.taobao.securityjni.StaticDataStore;
import com.taobao.securityjni.tools.DataContext;

public final class LoginGetAppKeyFromSecurity {

    private static final String tag = "login.GetAppKeyFromSecurity";
    // 正式使用
    public static final String APPKEY_ONLINE = "12278902";
    public static final String APPKEY_DALIY = "4272";

    /**
     * Returns null when no key is found; other types are read only once.
     */
    static public String getAppKey(int type) {
        DataContext ctx = new DataContext(type, null);
        StaticDataStore ds = new StaticDataStore((ContextWrapper) DataProviderHolder.getApplicationContext());
        String result = ds.getAppKey(ctx);
        if (result == null) {
            UserLogger.i(tag, "first time can't get appkey from blackbox." + type);
            // Only type 2 gets a second read, using fresh DataContext and StaticDataStore objects.
            if (type == 2) {
                DataContext ctx1 = new DataContext(type, null);
                StaticDataStore ds1 = new StaticDataStore((ContextWrapper) DataProviderHolder.getApplicationContext());
                result = ds1.getAppKey(ctx1);
            }
            if (result == null) {
                if (AppConfig.isDebug()) {
                    UserLogger.e(tag, "second time can't get appkey from blackbox." + type);
                }
            }
        }
        return result;
    }

}
