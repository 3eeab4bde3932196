package com.ali.user.mobile.account;

import android.os.Bundle;

import com.ali.user.mobile.util.BundleUtils;

/** A URL query as a bundle of strings (see BundleUtils). */
public class UrlBundleParser {
    public static Bundle serialBundle(String query) {
        return BundleUtils.serialBundle(query);
    }
}
