package com.taobao.android.security;

import android.app.Activity;

/**
 * Plain stand-in for the security SDK's environment check (tampering, hooks): there is no
 * native checker here; the check always passes.
 */
public final class SecurityUtil {

    private SecurityUtil() {
    }

    public static boolean check(Activity activity) {
        return true;
    }
}
