package com.taobao.fleamarket.util;

import android.app.Activity;
import android.net.Uri;
import android.webkit.CookieManager;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.envconfig.EnvUtil;

/**
 * Hands the signed-in session to the web pages: the user's id and session go as cookies of the
 * app's server, so its pages know the user.
 */
public class SyncCookieUtil {

    public static void synCookie(Activity activity) {
        try {
            UserLoginInfo user = UserLoginInfo.getInstance();
            if (!user.isLogin()) {
                return;
            }
            String host = Uri.parse(EnvUtil.ENV_PROPERTIES.getHttpUrl()).getHost();
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setCookie(host, "sid=" + user.getSid());
            cm.setCookie(host, "userId=" + user.getUserId());
            cm.flush();
        } catch (Throwable e) {
            com.taobao.fleamarket.function.archive.TBSUtil.errorLog("SyncCookieUtil.synCookie", e);
        }
    }
}
