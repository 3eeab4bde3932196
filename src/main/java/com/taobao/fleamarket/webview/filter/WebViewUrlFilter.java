package com.taobao.fleamarket.webview.filter;

import com.taobao.fleamarket.webview.IdleFishWebViewFragment;
import com.uc.webview.export.WebView;

/** The web screen's address filter: hands the address on to IdleFishUrlFilter. */
public class WebViewUrlFilter {

    public static boolean handleUrl(IdleFishWebViewFragment fragment, WebView view, String url) {
        return IdleFishUrlFilter.doURLIntercept(fragment, view.getCoreView(), url);
    }
}
