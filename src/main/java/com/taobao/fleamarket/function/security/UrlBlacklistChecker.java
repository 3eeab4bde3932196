/*
 * Flags a scanned text whose url scheme is on a server-given blacklist. The text is trimmed and
 * its scheme parsed, the stored list is read from the cache directory, and the scheme is compared
 * with each entry, ignoring case.
 */
package com.taobao.fleamarket.function.security;

import android.net.Uri;

import com.taobao.fleamarket.bean.WhiteWListBean;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.ObjectStore;

/**
 * Tells a scanned text whose url scheme the server's list forbids (the list kept in the cache as
 * "whiteList.data").
 */
public class UrlBlacklistChecker {

    public static final String LIST_FILE = "whiteList.data";

    public static boolean check(String text) {
        if (text == null) {
            return false;
        }
        String scheme = Uri.parse(text.trim()).getScheme();
        if (scheme == null) {
            return false;
        }
        // A missing file or an object of another type counts as no list, so nothing is flagged.
        Object list = ObjectStore.read(AppContextHolder.getCacheDir(), LIST_FILE);
        if (!(list instanceof WhiteWListBean) || ((WhiteWListBean) list).getSchemeBlacklist() == null) {
            return false;
        }
        for (String s : ((WhiteWListBean) list).getSchemeBlacklist()) {
            if (scheme.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }
}
