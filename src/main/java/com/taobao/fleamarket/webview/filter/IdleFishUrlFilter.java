package com.taobao.fleamarket.webview.filter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.util.TaoLog;
import android.webkit.WebView;

import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.IdleFishWebViewFragment;

public class IdleFishUrlFilter {

    public static boolean doURLIntercept(IdleFishWebViewFragment fragment, WebView view, String url) {
        try {
            if (url.contains("login.htm?") || url.contains("login.jhtml?")) {
                int fmNotReload = 0;
                // fmNotReload=1 anywhere in the URL stops the login callback from reloading the
                // page after a successful login.
                if (url.contains("fmNotReload=1")) {
                    fmNotReload = 1;
                }
                toLogin(fragment.getActivity(), view, url, fmNotReload);
                return true;
            } else {
                // webview jsapi 可以控制activity退出
                if (url.indexOf("fleamarket") >= 0 && fragment.getActivity() instanceof Activity) {
                    try {
                        final Uri uri = Uri.parse(url);
                        if (StringUtil.isEqual(uri.getHost(), "finish_webview")) {
                            fragment.getActivity().finish();
                            return true;
                        }
                    } catch (Throwable e) {
                    }
                } else if (url != null && url.startsWith("alipays:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        fragment.getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        TaoLog.e("WVWebViewClient", "shouldOverrideUrlLoading: ActivityNotFoundException, url="
                                + url);
                    }
                    // True is returned even when no app handles the Intent, so the web view never
                    // loads an alipays URL itself.
                    return true;
                } else if (url != null && url.startsWith("taobao://")) {
                    return true;
                }
                return JumpUtil.jump(fragment.getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

        } catch (Throwable e) {
            // Any failure is logged, and the URL is left to the web view. For example, a null url
            // throws at contains and ends here.
            TBSUtil.errorLog("IdleFishUrlFilter.doURLIntercept", e);
            return false;
        }
    }

    private static void toLogin(Context context, WebView webView, String url, int fmNotReload) {
        FishLogin.login(new FishLoginCallBack(context) {

            @Override
            public void onSuccess() {
                // Here url is the login page itself. For example, a login.jhtml? URL without the
                // flag is loaded again after login, but a login.htm? URL never is.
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
