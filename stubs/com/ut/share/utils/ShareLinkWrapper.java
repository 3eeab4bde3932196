// Stand-in for the share SDK: marks a shared link with the business type and the target it went to.
package com.ut.share.utils;

import android.net.Uri;

public class ShareLinkWrapper {
    public static String wrapShareLink(String bizType, String platform, String url) {
        if (url == null) {
            return null;
        }
        Uri.Builder b = Uri.parse(url).buildUpon();
        if (bizType != null) {
            b.appendQueryParameter("share_biz", bizType);
        }
        if (platform != null) {
            b.appendQueryParameter("share_to", platform);
        }
        return b.build().toString();
    }
}
