package com.ali.user.mobile.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/** A URL query (a=1&b=2) as a bundle of strings, or null when there is none. */
public class BundleUtils {
    public static Bundle serialBundle(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                bundle.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            } else if (pair.length() > 0) {
                bundle.putString(Uri.decode(pair), "");
            }
        }
        return bundle;
    }
}
