/*
 * Tells the web screen to close instead of loading an address whose host is exactly
 * finish_webview; a null activity or address, or a failed parse, keeps the page open.
 */
package com.taobao.fleamarket.webview.filter;

import android.app.Activity;
import android.net.Uri;

import com.uc.webview.export.WebView;

/** Pages whose loading closes the web screen instead. */
public class WebPageFilter {

    public static final String FINISH_HOST = "finish_webview";

    public static boolean shouldClosePage(Activity activity, WebView view, String url) {
        if (activity == null || url == null) {
            return false;
        }
        try {
            return FINISH_HOST.equals(Uri.parse(url).getHost());
        } catch (Throwable e) {
            return false;
        }
    }
}
