/*
 * Starts the periodic login-cookie injection on a background executor, posting a CookieRunnable to
 * run 5 seconds later. After that first run, the runnable keeps rescheduling itself.
 */
package com.taobao.login4android.cookie;

import android.os.Handler;

import com.ali.user.mobile.log.UserLogger;
import com.ali.user.mobile.thread.BackgroundExecutor2;

public class InjectCookieInit {

    private static final int TIME = 5000;

    private static final String TAG = InjectCookieInit.class.getSimpleName();

    public static void initViaHandler() {
        BackgroundExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                UserLogger.d(TAG, "SecurityInit 初始化开始");
                // The no-argument Handler binds to the looper of the executor thread running this
                // code, and the CookieRunnable repeats on that same handler.
                Handler handler = new Handler();
                Runnable runnable = new CookieRunnable(handler);
                handler.postDelayed(runnable, TIME);
            }
        });
    }
}
