// Stand-in for the payment SDK: checks that a page address may be opened in its web window (http or https only).
package com.alipay.android.app.util;

import android.net.Uri;

public class Utils {
    public static boolean isVerifyURL(String url) {
        if (url == null) {
            return false;
        }
        String s = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(s) || "https".equalsIgnoreCase(s);
    }
}
