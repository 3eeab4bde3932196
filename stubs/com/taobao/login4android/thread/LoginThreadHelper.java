package com.taobao.login4android.thread;

import android.os.Looper;

/** Thread checks of the login SDK. */
public final class LoginThreadHelper {

    private LoginThreadHelper() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
