package com.ali.user.mobile.util;

import android.text.TextUtils;

/** Masks an account name for display: a phone keeps its first 3 and last 4 digits, an e-mail its
 * first letter and domain, any other name its first and last character. */
public class AccountUtils {
    public static String hideAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return account;
        }
        if (account.matches("\\d{11}")) {
            return account.substring(0, 3) + "****" + account.substring(7);
        }
        int at = account.indexOf('@');
        if (at > 0) {
            return account.charAt(0) + "***" + account.substring(at);
        }
        if (account.length() <= 2) {
            return account.charAt(0) + "*";
        }
        return account.charAt(0) + "***" + account.charAt(account.length() - 1);
    }
}
