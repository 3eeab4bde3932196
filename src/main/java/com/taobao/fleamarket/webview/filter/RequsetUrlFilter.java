/*
 * Catches login page requests from a web view and starts the native login flow. After a successful
 * login it can reload the page the web view was showing. It returns true only for login URLs, and
 * false for a null url.
 */
package com.taobao.fleamarket.webview.filter;

import android.content.Context;
import android.webkit.WebView;

import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.util.StringUtil;

public class RequsetUrlFilter {

    public static boolean doURLIntercept(Context context, WebView view, String url) {
        boolean result = true;
        if (url != null && (url.contains("login.htm?") || url.contains("login.jhtml?"))) {
            int fmNotReload = 0;
            if (url.contains("fmNotReload=1")) {
                fmNotReload = 1;
            }
            // The web view's current URL is passed on instead of the login URL, so the page that
            // asked for login is the one reloaded. This line needs a non-null view.
            toLogin(context, view, view.getUrl(), fmNotReload);
        } else {
            result = false;
        }

        return result;
    }

    private static void toLogin(Context context, WebView webView, String url, int fmNotReload) {
        FishLogin.login(new FishLoginCallBack(context) {

            @Override
            public void onSuccess() {
                // The reload is skipped when the current page is itself a login.htm? page or when
                // fmNotReload is 1.
                if (null != url
                        && !url.contains("login.htm?")) {
                    if (fmNotReload == 0) {
                        if (webView != null && !StringUtil.isEmptyOrNullStr(url)) {
                            webView.loadUrl(url);
                        }
                    }

                }
            }
        });
    }
}
